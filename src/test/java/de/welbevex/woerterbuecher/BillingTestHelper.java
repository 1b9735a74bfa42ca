package de.welbevex.woerterbuecher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * The catalog's drawer, the dialogs that the billing, restore, serial and news jobs show, and the
 * texts of views. The catalog itself comes from CatalogTestSupport.
 */
final class BillingTestHelper {
    private BillingTestHelper() {
    }

    /** Taps a group of the catalog's drawer (news, serial entry). */
    static void clickDrawerGroup(CatalogActivity catalog, int group) {
        ExpandableListView drawer = catalog.drawerList;
        // The adapter builds the group's view fresh, with no view to reuse.
        View view = drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer);
        // The flat position differs from the group index when groups above it are expanded.
        int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        drawer.performItemClick(view, position, drawer.getExpandableListAdapter().getGroupId(group));
        // Lets the job the tap starts run before the caller checks its result.
        CatalogTestSupport.idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, if it is still showing; else null. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so an earlier alert cannot pass a later check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the alert shown last and still showing. */
    static String shownMessage() {
        Dialog dialog = shownDialog();
        // A showing dialog that is not an alert, such as a progress dialog, fails here too.
        if (!(dialog instanceof AlertDialog)) {
            throw new AssertionError("no alert is showing");
        }
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }
}
