/*
 * Stand-in for appcompat-v7's PopupMenu, which no registry here serves: hands each call on to
 * the platform android.widget.PopupMenu.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Each call passes straight to one platform popup, so unlike appcompat's own version, which builds
 * its popup itself, this needs the platform class added in API 11.
 */
public class PopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu menu);
    }

    private final android.widget.PopupMenu popup;

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        popup.setOnDismissListener(listener == null ? null : menu -> listener.onDismiss(this));
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
