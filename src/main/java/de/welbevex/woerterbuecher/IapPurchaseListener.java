/*
 * First stage of a store purchase. Given the purchased and available items, it finds the store
 * item that matches the catalog product and starts buying it. Any failure goes through onBuyError
 * to the owning SamsungPurchaseTask. While a buy is running, the progress dialog stays open until
 * BuyCompleteListener closes it.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.BaseResult;
import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedAndAvaliableIAP;

final class IapPurchaseListener
        implements IPurchasedAndAvaliableIAP {

    final SamsungPurchaseTask owner;

    IapPurchaseListener(final SamsungPurchaseTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void purchasedAndAvaliableIAP(final PurchasedAndAvaliableIAP iap)
    {
        if (iap.error != null) {
            // Failures end the purchase and close the dialog here, because no BuyCompleteListener
            // will run.
            owner.finishPurchase();
            owner.progressDialog.dismiss();
            onBuyError(new BaseResult(iap.error));
        } else {
            // findItemIdByReserved1 returns null when the catalog id is not among the available items.
            String productId = BillingUtils.findItemIdByReserved1(BillingUtils.filterOemItems(iap.avaliableResult.avaliable), owner.product.productId);
            if (iap.error == null && productId != null) {
                // The item is bought under the app's in-app group; finishing and dismissing are
                // left to BuyCompleteListener.
                owner.billing
                        .buy(BillingProducts.getInAppGroupId(), productId,
                             new BuyCompleteListener(this, productId));
            } else {
                owner.finishPurchase();
                owner.progressDialog.dismiss();
                // A missing item id leads here and is reported as PRODUCT_DOES_NOT_EXIST.
                onBuyError(iap.error == null ? new BaseResult(Billing.Error.PRODUCT_DOES_NOT_EXIST) : iap);
            }
        }
    }

    /**
     * Maps a billing error to a result pair: both cancellations give CANCELED in both elements,
     * and ALREADY_PURCHASED counts as SUCCESS with an explanatory string. Anything else is ERROR
     * with the message BillingUtils picks for that error.
     */
    public final void onBuyError(final BaseResult result)
    {
        if (result.error == Billing.Error.AUTHENTICATION_CANCELED
            || result.error == Billing.Error.PAYMENT_CANCELLED) {
            owner.deliverResult(new Pair<>(ResultCode.CANCELED, ResultCode.CANCELED));
        } else if (result.error == Billing.Error.ALREADY_PURCHASED) {
            owner.deliverResult(
                    new Pair<>(ResultCode.SUCCESS, owner.context.getString(R.string.iap_error_already_purchased)));
        } else {
            owner.deliverResult(new Pair<>(ResultCode.ERROR, owner.context.getString(BillingUtils.getErrorMessageId(result.error))));
        }
    }
}
