/*
 * Handles the buy button for one catalog product: it clears the remembered last product, then
 * starts the purchase flow for that product from the fragment's activity.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    BuyClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on buy button
     */
    @Override
    public final void onClick(View view) {
        ProductLauncher.clearLastProduct();
        PurchaseLauncher.launchPurchase(owner.fragment.getActivity(), item);
    }
}
