/*
 * Closes the fragment's popup menu when a dialog is dismissed, but only if that dialog is the
 * fragment's current one, so other dialogs closing leave it alone.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final CatalogFragment fragment;

    DialogDismissListener(final CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if(dialog == fragment.dialog) {
            fragment.dismissPopupMenu();
        }
    }
}
