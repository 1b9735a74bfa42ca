/*
 * Runs one store purchase off the main thread behind a progress dialog the user cannot cancel,
 * then turns the billing result into a (ResultCode, message) pair for BuyFlow. onPreExecute shows
 * the dialog, doInBackground calls BillingHelper.purchase with the product id, and onPostExecute
 * dismisses the dialog, stores each returned record for this product and decides the outcome.
 * onCancelled only dismisses the dialog, because AsyncTask skips onPostExecute after cancellation
 * and BuyFlow is then never told.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;

/**
 * Buys one product through Google Play billing, saves it when the store reports it bought and
 * hands the outcome to BuyFlow.
 */
final class GooglePurchaseTask extends AsyncTask {
    final Activity activity;
    final Product2 product;
    ProgressDialog progressDialog;

    GooglePurchaseTask(Activity activity, Product2 product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.in_app_buy_progress), true, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return new BillingHelper(activity).purchase(product.productId);
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object resultObj) {
        progressDialog.dismiss();
        // Records in result.result for other product ids are skipped; only those whose productId
        // equals this product's are saved.
        final BillingHelper.PurchasesResult result = (BillingHelper.PurchasesResult) resultObj;
        final Pair pair;
        if (result.error == null) {
            for (BillingHelper.PurchaseInfo purchase : result.result) {
                if (product.productId.equals(purchase.productId)) {
                    BuyStateManager.saveInAppPurchase(activity, product, purchase);
                }
            }
            // Success is read back from the stored state after saving, not taken from the missing
            // error. If no returned record matched the id, or the saved record does not count as
            // bought, the outcome is ERROR with the payment-failed text.
            pair = BuyStateManager.checkPurchase(activity, product)
                    ? new Pair(ResultCode.SUCCESS, activity.getString(R.string.in_app_buy_successfull))
                    : new Pair(ResultCode.ERROR, activity.getString(R.string.iap_error_payment_failed));
        } else if (result.error == BillingHelper.Error.USER_CANCELED) {
            // A user cancel carries ResultCode.CANCELED in both parts and no message text.
            pair = new Pair(ResultCode.CANCELED, ResultCode.CANCELED);
        } else if (result.error == BillingHelper.Error.PAYMENT_FAILED) {
            pair = new Pair(ResultCode.ERROR, activity.getString(R.string.iap_error_payment_failed));
        } else {
            // Every other error value, including any not named here, gets the
            // undefined-or-missing-product text.
            pair = new Pair(ResultCode.ERROR, activity.getString(R.string.iap_error_undefined_or_product_does_not_exist));
        }
        // Reached on every branch above, so BuyFlow hears exactly once per finished, uncancelled
        // task.
        BuyFlow.getInstance().onPurchaseResult(this, activity, pair);
    }
}
