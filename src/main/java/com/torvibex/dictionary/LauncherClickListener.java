package com.torvibex.dictionary;

import android.view.View;

/** The preview's launcher opens the full article of the word. */
final class LauncherClickListener implements View.OnClickListener {
    final TranslateStrActivity activity;

    LauncherClickListener(TranslateStrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any view with this listener opens the full article. The clicked view is ignored.
        activity.openFullTranslation();
    }
}
