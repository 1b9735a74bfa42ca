/*
 * Click listener that hands its activity and product to AppHelper.restartAfterPurchase; it holds
 * no state besides these two references.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.AppHelper;

import de.welbevex.woerterbuecher.Product2;

final class DemoBuyClickListener implements View.OnClickListener
{
	final TranslateActivity activity;
	final Product2 entry;

	DemoBuyClickListener(TranslateActivity activity, Product2 entry)
	{
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public final void onClick( final View v )
	{
		AppHelper.restartAfterPurchase(activity, entry);
	}
}
