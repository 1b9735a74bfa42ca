/*
 * Handles a click on the download confirmation dialog. It clears the progress counters and
 * switches the UI to its stop state. It then either starts the loader service for the prepared
 * items or, when none are prepared, restarts the activity with the proceed flag set.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	final DownloadProgressActivity activity;

	DownloadConfirmListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.stats.loaded = 0;
		activity.stats.total = 0;
		activity.showStopAction();
		if (activity.downloadItems != null) {
			((TextView)activity.findViewById(R.id.load_base_progress_text_bottom)).setText(R.string.shdd_not_base_text_progress_bottom);
			activity.startLoaderService(activity.downloadItems);
		} else {
			// A copy of the current intent keeps the original extras while adding proceed set to
			// true.
			activity.restartActivity(
				new Intent(
					activity.getIntent()
				).putExtra(
					"proceed", 
					true
				)
			);
		}
		dialogInterface.dismiss();
	}

}
