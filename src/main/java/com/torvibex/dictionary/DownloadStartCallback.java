package com.torvibex.dictionary;

import android.content.DialogInterface;

/** OK in the download confirmation starts the download of the selected bases. */
final class DownloadStartCallback implements DialogInterface.OnClickListener {
    final DownloadSelectedActivity activity;

    DownloadStartCallback(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startDownload();
    }
}
