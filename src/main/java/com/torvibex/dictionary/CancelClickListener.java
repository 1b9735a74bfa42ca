package com.torvibex.dictionary;

import android.view.View;

/** The stop/proceed button of the download screen. */
final class CancelClickListener implements View.OnClickListener {
    final DownloadProgressActivity activity;

    CancelClickListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Whether the tap stops or proceeds is left to the activity.
        activity.onCancelButtonClick();
    }
}
