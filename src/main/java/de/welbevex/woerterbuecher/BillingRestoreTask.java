/*
 * Restores purchases by querying Samsung in-app billing for the catalog's in-app group and passing
 * the answer to PurchasedIapListener. That listener compares the answer with stored buy states and
 * starts a DrmPurchaseChecker, which it keeps in restorer. start shows a progress dialog unless
 * quiet and sends the query. onActivityResult hands activity results to billing so its sign-in
 * flow can finish. cancel dismisses the dialog, stops any running DRM check and releases billing
 * through disposeBilling, which the listener also calls when the answer arrives.
 */
package de.welbevex.woerterbuecher;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.torvibex.vending.samsung.helper.Billing;
import com.evrivo.core.BuildFlavor;

/**
 * Task which restores purchases made with Samsung billing.
 *
 */
final class BillingRestoreTask extends RestoreTask {

	private Billing billing;
	/**
	 * Null until PurchasedIapListener receives a successful billing answer, so cancel has to check
	 * it before use.
	 */
	DrmPurchaseChecker restorer;

	@Override
	protected final void start() {
		if (!quiet) {
			showProgressDialog();
		}
		billing.getPurchasedIAP(BillingProducts.getInAppGroupId(), new PurchasedIapListener(this));
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		billing.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void cancel() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (restorer != null) {
			// cancelled is set before the checker is stopped, so any result that still arrives is
			// ignored and onCheckComplete is not called after cancel.
			restorer.cancelled = true;
			if (restorer.currentChecker != null) {
				restorer.currentChecker.stop();
			}
		}
		disposeBilling();
	}

	final void disposeBilling() {
		billing.onStop();
		billing.onDestroy();
	}

	BillingRestoreTask(final Activity activity, final boolean quiet, final Account[] userAccounts) {
		super(activity, quiet, userAccounts);
		// The billing mode is 0 for the release flavor and 1 for every other flavor.
		billing = new Billing(activity, BuildFlavor.current == BuildFlavor.RELEASE ? 0 : 1);
	}

	/**
	 * The byte argument is ignored; construction is the same as the three-argument form.
	 */
	BillingRestoreTask(Activity activity, boolean quiet, Account[] userAccounts, byte unused) {
		this(activity, quiet, userAccounts);
	}

}
