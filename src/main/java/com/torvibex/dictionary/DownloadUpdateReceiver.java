/*
 * Forwards download broadcasts to the progress activity. The update action refreshes the counters
 * and the progress display; any other action is passed on with its name for the activity to
 * interpret.
 */
package com.torvibex.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadUpdateReceiver extends BroadcastReceiver {
	
	final DownloadProgressActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_UPDATE"))
        {
            // Progress is read from the intent before the display is redrawn, so the view shows
            // the values just received.
            activity.readProgress(intent);
            activity.updateProgress();
        } else
        {
            activity.handleDownloadEvent(intent, action);
        }
    }

    DownloadUpdateReceiver(DownloadProgressActivity activity)
    {
        this.activity = activity;
    }
}
