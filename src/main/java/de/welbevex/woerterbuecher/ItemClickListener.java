/*
 * Opens the store page for the package shown in one RestoreItemAdapter row, using the adapter's
 * activity.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

import com.evrivo.core.AppHelper;

final class ItemClickListener implements View.OnClickListener {
	final String packageName;
	final RestoreItemAdapter adapter;

	@Override
	public final void onClick(View v) {
		AppHelper.openAppStore(adapter.activity, packageName);
	}

	ItemClickListener(RestoreItemAdapter adapter, String packageName) {
		this.adapter = adapter;
		this.packageName = packageName;
	}
}
