/*
 * Click handler that passes the product to PurchaseLauncher.launchPurchase from the fragment's
 * activity to start buying it.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

/** Starts the purchase of the product. */
final class ProductBuyClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  ProductBuyClickListener(ProductFragment owner, Product2 compoundProduct) {
    fragment = owner;
    product = compoundProduct;
  }

  @Override
  public final void onClick(View v) {
    PurchaseLauncher.launchPurchase(fragment.getActivity(), product);
  }
}
