package com.torvibex.dictionary;

import android.view.View;

/** The PC-download link opens the steps for copying the bases by hand. */
final class PcDownloadClickListener implements View.OnClickListener {
    final DownloadSelectedActivity activity;

    PcDownloadClickListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same target as ManualLinkSpan, for a plain view instead of a text link.
        activity.openLoadBase();
    }
}
