/*
 * ProductPanel bound to a ProductFragment. Its fallback action, used when a button cannot act on
 * the current state, refreshes the fragment view.
 */
package de.welbevex.woerterbuecher;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class ProductFragmentPanel extends ProductPanel {
  final ProductFragment fragment;

  ProductFragmentPanel(ProductFragment owner, FragmentActivity act,
      Product2 compoundProduct, View body) {
    super(act, compoundProduct, body);

    fragment = owner;
  }

  @Override
  final void onPrimaryAction() {
    fragment.updateView();
  }
}
