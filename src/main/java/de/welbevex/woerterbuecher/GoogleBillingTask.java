/*
 * Google Play variant of BillingTask: execute runs a ProductDetailsTask through
 * BillingProducts.executeTask, and cancel interrupts that task unless it has finished. cancel
 * needs execute to have run first, because task is set only there.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.os.AsyncTask;

final class GoogleBillingTask extends BillingTask {
    private AsyncTask task;

    GoogleBillingTask(Activity activity) {
        super(activity);
    }

    protected final void execute() {
        this.task = new ProductDetailsTask(this);
        BillingProducts.executeTask(this.task, new Void[0]);
    }

    protected final void cancel() {
        if (this.task.getStatus() != AsyncTask.Status.FINISHED) {
            this.task.cancel(true);
        }

    }
}
