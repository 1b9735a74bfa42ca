/*
 * Reacts to the catalog drawer opening and closing. On close it runs any Runnable left in the
 * drawer list's tag, as DrawerChildClickListener does to defer a filter change, then restores the
 * subtitle and rebuilds the options menu. On open it hides the subtitle.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class CatalogDrawerToggle extends ActionBarDrawerToggle {

    final CatalogActivity activity;

    CatalogDrawerToggle(final CatalogActivity activity, final Activity act, final DrawerLayout layout) {
        super(act, layout, R.drawable.ic_drawer, 0, 0);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(final View view) {
        if (activity.drawerList.getTag() instanceof Runnable) {
            ((Runnable) activity.drawerList.getTag()).run();
            // Clearing the tag keeps a later close from repeating the same action.
            activity.drawerList.setTag(null);
        }
        activity.updateSubtitle();
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(final View drawerView) {
        activity.getSupportActionBar().setSubtitle(null);
        activity.supportInvalidateOptionsMenu();
    }
}
