/*
 * Maps the picked menu item back to its list entry by id and takes the Pair's first element as the
 * new target language. Only a real change updates the filter and reloads; in two-pane mode the
 * checked product is passed along, otherwise null.
 */
package de.welbevex.woerterbuecher;

import android.support.v7.widget.PopupMenu;
import android.util.Pair;
import android.view.MenuItem;

import java.util.ArrayList;

final class TargetLanguageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final TargetLanguageClickListener owner;
    final ArrayList items;

    TargetLanguageMenuItemListener(TargetLanguageClickListener owner, ArrayList list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String to = (String) ((Pair) items.get(menuItem.getItemId())).first;
        // The current target language must be non-null, because equals is called on it.
        if (!owner.languageFilter.getToLanguage().equals(to)) {                
            owner.languageFilter.setToLanguage(to);
            Product2 selected = LayoutUtils.isTwoPane() 
                ? (Product2) owner.fragment.adapter.getItem(owner.fragment.listView.getCheckedItemPosition()) 
                : null;
                
            owner.fragment.reloadProduct(selected);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
