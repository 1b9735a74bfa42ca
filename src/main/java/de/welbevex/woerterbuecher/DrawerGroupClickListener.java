/*
 * Handles taps on drawer group headers: the news header opens the news screen and the serial
 * number header shows the registration dialog. Every kind except a section header also closes the
 * drawer.
 */
package de.welbevex.woerterbuecher;

import android.view.View;
import android.widget.ExpandableListView;

final class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final CatalogActivity activity;

    DrawerGroupClickListener(final CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
        final ValueHolder holder = (ValueHolder) v.getTag();
        switch (holder.kind) {
            case SECTION: {
                // Returns without closing the drawer, so the list expands or collapses the section
                // as usual.
                return false;
            }
            case NEWS: {
                activity.openNews();
                break;
            }
            case SERIAL_NUMBER: {
                DialogUtils.showRegisterDialog(activity, null);
                break;
            }
        }

        activity.drawerLayout.closeDrawer(activity.drawerList);
        return false;
    }
}
