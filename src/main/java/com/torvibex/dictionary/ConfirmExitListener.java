package com.torvibex.dictionary;

import android.content.DialogInterface;

/** Leaving the download screen while it runs stops the download. */
final class ConfirmExitListener implements DialogInterface.OnClickListener {
    final DownloadProgressActivity activity;

    ConfirmExitListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finish so its window doesn't outlive the activity. The
        // download is stopped before the screen closes.
        dialog.dismiss();
        activity.cancelDownload();
        activity.finish();
    }
}
