package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Pair;

import com.evrivo.core.BuildFlavor;
import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;

/**
 * Buys one product through Samsung IAP: the available items are fetched first (IapPurchaseListener),
 * then the item is bought (BuyCompleteListener).
 */
final class SamsungPurchaseTask {
    final Activity activity;
    final Context context;
    final Product2 product;
    final Billing billing;
    ProgressDialog progressDialog;
    boolean cancelled;
    private boolean finished;

    SamsungPurchaseTask(Activity activity, Product2 product) {
        this.activity = activity;
        // The activity also serves as the context for saving the purchase.
        this.context = activity;
        this.product = product;
        // Release builds pass mode 0 to Billing and every other flavor passes 1.
        billing = new Billing(activity, BuildFlavor.current == BuildFlavor.RELEASE ? 0 : 1);
    }

    final void start() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.in_app_buy_progress), true, false);
        // The buy step starts only after the item list comes back through IapPurchaseListener.
        billing.getPurchasedAndAvaliableIAP(BillingProducts.getInAppGroupId(), new IapPurchaseListener(this));
    }

    /** Releases the billing helper once. */
    final void finishPurchase() {
        // Once this has run, later calls do nothing.
        if (!finished) {
            finished = true;
            billing.onStop();
            billing.onDestroy();
        }
    }

    /** A success (also "already purchased") saves the product as bought in-app. */
    final void deliverResult(Pair result) {
        // A cancelled task saves nothing and does not report to BuyFlow.
        if (cancelled) {
            return;
        }
        if (result.first == ResultCode.SUCCESS) {
            // A record built here with purchaseState "0", the value PurchaseStatus.checkPurchase
            // treats as bought.
            BuyStateManager.saveInAppPurchase(context, product, new BillingHelper.PurchaseInfo(null,
                    context.getPackageName(), product.productId, null, "0", null, null));
        }
        BuyFlow.getInstance().onPurchaseResult(this, activity, result);
    }
}
