/*
 * Opens RestorePurchasesFAQActivity from the restore task's activity. RestoreTask hands it to the
 * dialog shown when a restore finds no purchases.
 */
package de.welbevex.woerterbuecher;

import android.content.Intent;

import de.welbevex.woerterbuecher.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class OpenRestoreFaqOnEmptyRunnable implements Runnable {

    final RestoreTask task;

    OpenRestoreFaqOnEmptyRunnable(RestoreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.startActivity(new Intent(task.activity, RestorePurchasesFAQActivity.class));
    }
}
