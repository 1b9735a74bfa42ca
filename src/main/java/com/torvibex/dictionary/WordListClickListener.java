package com.torvibex.dictionary;

import android.content.DialogInterface;

import java.util.ArrayList;

/** The chosen base form is shown in the preview and kept for the full article. */
final class WordListClickListener implements DialogInterface.OnClickListener {
    final TranslateStrActivity activity;
    final ArrayList<String> baseForms;

    WordListClickListener(TranslateStrActivity activity, ArrayList<String> baseForms) {
        this.activity = activity;
        this.baseForms = baseForms;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen row, so baseForms must be in the order of the dialog's
        // items.
        activity.baseForm = baseForms.get(which);
        dialog.dismiss();
        // The preview is refreshed with the chosen form after the dialog is closed.
        activity.engine.refreshWord(activity.baseForm);
    }
}
