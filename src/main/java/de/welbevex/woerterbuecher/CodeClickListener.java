/*
 * Panel button listener that opens the registration-code dialog for the panel's product, using
 * "A1" followed by the product's DICT prc id as the registration id.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class CodeClickListener implements View.OnClickListener {
  final ProductPanel holder;

  CodeClickListener(ProductPanel listener) {
    holder = listener;
  }

  @Override
  public final void onClick(View v) {
    // Same registration id scheme as ProductEnterCodeClickListener.
    DialogUtils.showRegisterDialog(holder.activity,
        "A1"
            + DictType.DICT.getPrcId(holder.product));
  }
}
