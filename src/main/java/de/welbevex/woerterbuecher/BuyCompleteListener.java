/*
 * Receives the outcome of a store purchase started by IapPurchaseListener and turns it into a
 * result for the SamsungPurchaseTask reached through owner.owner.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.BaseResult;
import com.torvibex.vending.samsung.results.BuyResult;
import com.torvibex.vending.samsung.results.listeners.IBuyComplete;

final class BuyCompleteListener
        implements IBuyComplete {

    final IapPurchaseListener owner;
    final String              productId;

    BuyCompleteListener(final IapPurchaseListener owner, final String productId)
    {
        this.owner = owner;
        this.productId = productId;
    }

    @Override
    public final void buyComplete(final BuyResult result)
    {
        // The purchase is finished and the progress dialog closed before any branch runs, so every
        // outcome leaves the dialog closed.
        owner.owner.finishPurchase();
        owner.owner.progressDialog.dismiss();

        if (result.error != null) {
            owner.onBuyError(result);
        } else if (result.purchase.getItemId().equals(productId) && result.buy.getItemId().equals(productId)) {
            // Reached only when both the purchase and the buy records name the requested item id;
            // a mismatch without an error falls through to the UNDEFINED error below.
            owner.owner.deliverResult(
                    new Pair<>(ResultCode.SUCCESS, owner.owner.context.getString(R.string.in_app_buy_successfull)));
        } else {
            owner.onBuyError(new BaseResult(Billing.Error.UNDEFINED));
        }
    }
}
