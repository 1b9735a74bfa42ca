/*
 * Builds and shows a PopupMenu with one item per map entry, using the key as item id and the value
 * as title. Clicks and dismissal are forwarded to the given ActionListener.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup menus.
 */
public final class PopupMenus {

 	public static PopupMenu showPopupMenu(Activity activity, View anchor, HashMap<Integer, CharSequence> items, ActionListener listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);

        for(Map.Entry<Integer, CharSequence> entry : items.entrySet()) {
            // Every item uses group 0 and order 0, so the display order follows the HashMap's
            // iteration order rather than insertion order.
            menu.getMenu().add(0, entry.getKey().intValue(), 0, entry.getValue());
        }

        menu.setOnDismissListener(new PopupDismissListener(listener));
        menu.setOnMenuItemClickListener(new PopupItemClickListener(listener));
        menu.show();
        return menu;
    }
}
