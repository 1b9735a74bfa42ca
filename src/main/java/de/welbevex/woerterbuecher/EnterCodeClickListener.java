package de.welbevex.woerterbuecher;

import android.view.View;

/**
 * Action button click listener for enter code
 */
final class EnterCodeClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    EnterCodeClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on enter code button
     */
    @Override
    public final void onClick(View view) {
        // The remembered product is cleared first, so no launch follows once the register dialog
        // is done.
        ProductLauncher.clearLastProduct();
        // The register dialog gets the full dictionary id with the "A1" prefix.
        DialogUtils.showRegisterDialog(owner.fragment.getActivity(), "A1" + DictType.DICT.getPrcId(item));
    }
}
