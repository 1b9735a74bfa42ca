/*
 * Fragment handler that opens the registration-code dialog and identifies the product by "A1"
 * followed by its DICT prc id, as the panel's code button does.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class ProductEnterCodeClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  ProductEnterCodeClickListener(ProductFragment owner, Product2 compoundProduct) {
    fragment = owner;
    product = compoundProduct;
  }

  @Override
  public final void onClick(View v) {
    DialogUtils.showRegisterDialog(fragment.getActivity(),
        "A1"
            + DictType.DICT.getPrcId(product));
  }
}
