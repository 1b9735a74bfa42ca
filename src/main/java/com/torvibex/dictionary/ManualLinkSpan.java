package com.torvibex.dictionary;

import android.text.style.URLSpan;
import android.view.View;

/** Link style for the PC-download text; a tap opens the manual install steps. */
final class ManualLinkSpan extends URLSpan {
    final DownloadSelectedActivity activity;

    ManualLinkSpan(DownloadSelectedActivity activity, String url) {
        // The URL is kept for the span only. A click never opens it.
        super(url);
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        activity.openLoadBase();
    }
}
