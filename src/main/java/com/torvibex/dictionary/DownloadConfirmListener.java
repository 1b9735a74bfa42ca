package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Restarting a download: progress is reset, then either the pending items are re-queued or the
	 * activity restarts with "proceed" set.
	 */
	final DownloadProgressActivity activity;

	DownloadConfirmListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.stats.progress = 0;
		activity.stats.totalBytes = -1;
		activity.resetDownloadState();
		if (activity.downloadItems != null) {
			((TextView)activity.findViewById(R.id.load_base_progress_text_bottom)).setText(R.string.shdd_not_base_text_progress_bottom);
			activity.newTask(activity.downloadItems);
		} else {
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
