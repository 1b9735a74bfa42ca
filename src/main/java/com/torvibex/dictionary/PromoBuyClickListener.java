package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.AppHelper;

import de.welbevex.woerterbuecher.Product2;

/**
 * Same behaviour as DemoBuyClickListener: a click restarts the app for the given product.
 */
final class PromoBuyClickListener
implements View.OnClickListener {
	final TranslateActivity activity;
	final Product2 entry;

	/**
	 * The product is held so a click restarts the app for it.
	 */
	PromoBuyClickListener(final TranslateActivity activity, final Product2 product) {
		this.activity = activity;
		entry = product;
	}

	@Override
	public final void onClick( final View v ) {
		AppHelper.restartAfterPurchase(activity, entry);
	}
}
