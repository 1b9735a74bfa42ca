package de.welbevex.woerterbuecher;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Performs <code>SerialNumberChecker.checkSerialV4()</code> in order to get the
 * date up to which the trial period is valid.
 *
 */
final class SerialCheckTrial extends TrialCheck {

    /**
     * Created in start(); cancel() before start() would throw NullPointerException.
     */
    private AsyncTask task;

    SerialCheckTrial(Context context, TrialManager manager) {
        super(context, manager);
    }

    @Override protected void start() {
        task = new SerialCheckAsyncTask(this);
        BillingProducts.executeTask(task, new Void[0]);
    }

    @Override protected void cancel() {
        // A task that has already finished is not cancelled.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

}
