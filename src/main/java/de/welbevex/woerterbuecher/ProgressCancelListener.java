/*
 * Handles the user cancelling the restore progress dialog by going through RestoreManager, which
 * flags the current task as cancelled and drops it.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final RestoreTask task;

    ProgressCancelListener(RestoreTask task) {
        this.task = task;
    }

    @Override public void onCancel(DialogInterface dialog) {
        RestoreManager.getInstance().cancelRestore();
    }
}
