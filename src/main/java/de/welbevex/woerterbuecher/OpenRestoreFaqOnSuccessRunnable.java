/*
 * Opens RestorePurchasesFAQActivity from the restore task's activity. RestoreTask runs it from the
 * neutral button of the dialog that lists restored products.
 */
package de.welbevex.woerterbuecher;

import android.content.Intent;

import de.welbevex.woerterbuecher.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class OpenRestoreFaqOnSuccessRunnable implements Runnable {

    final RestoreTask task;

    OpenRestoreFaqOnSuccessRunnable(RestoreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.startActivity(new Intent(task.activity, RestorePurchasesFAQActivity.class));
    }
}
