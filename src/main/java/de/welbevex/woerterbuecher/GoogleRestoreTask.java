/*
 * Restore routine that runs PurchaseQueryTask in the background, optionally behind a progress
 * dialog. It keeps both that task and the later DrmPurchaseChecker, so cancel can stop whichever
 * stage is active.
 */
package de.welbevex.woerterbuecher;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

/**
 * Restoring via Google Play Market.
 *
 */
final class GoogleRestoreTask extends RestoreTask {

    private AsyncTask task;
    /**
     * Set by PurchaseQueryTask.onPostExecute once the in-app query succeeds, and null until then.
     */
    DrmPurchaseChecker migrator;

    GoogleRestoreTask(Activity activity, boolean quiet, Account[] accounts) {
        super(activity, quiet, accounts);
    }

    @Override protected void start() {
        // start purchase queries
        if (!LicenseManager.getInstance().isLicensed()) {
            LicenseManager.getInstance().startLicenseCheck(activity);
        }
        if (!quiet) {
            showProgressDialog();
        }
        task = new PurchaseQueryTask(this);
        BillingProducts.executeTask(task, new Void[0]);
    }

    @Override protected void cancel() {
        // Relies on start having set task, which RestoreManager.startRestore does by calling start
        // right after construction.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (migrator != null) {
            migrator.destroy();
        }
    }
}
