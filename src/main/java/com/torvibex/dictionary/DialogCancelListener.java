package com.torvibex.dictionary;

import android.content.DialogInterface;

/** No base form chosen: the word itself is shown and opened. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TranslateStrActivity activity;

    DialogCancelListener(TranslateStrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The word is dropped from addedWords, then refreshed as typed.
        activity.addedWords.remove(activity.currentWord);
        activity.engine.refreshWord(activity.currentWord);
    }
}
