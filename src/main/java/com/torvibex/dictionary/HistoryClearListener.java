/*
 * Clears the history on tap with no confirmation, then hides the clear button and shows the
 * empty-state view.
 */
package com.torvibex.dictionary;

import android.view.View;

import de.welbevex.woerterbuecher.R;

final class HistoryClearListener implements View.OnClickListener {

	final HistoryActivity activity;

	HistoryClearListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		HistoryActivity.clearHistory(activity);
		activity.findViewById(R.id.clear_button).setVisibility(View.GONE);
		activity.updateEmptyState();
	}
}
