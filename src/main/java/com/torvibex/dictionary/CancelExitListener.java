package com.torvibex.dictionary;

import android.content.DialogInterface;

/** The download goes on. */
final class CancelExitListener implements DialogInterface.OnClickListener {
    final DownloadProgressActivity activity;

    CancelExitListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the activity and the download are left as they are.
        dialog.dismiss();
    }
}
