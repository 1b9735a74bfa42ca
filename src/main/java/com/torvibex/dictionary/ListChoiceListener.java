/*
 * Handles a pick in the word-list dialog by closing the dialog and selecting the chosen list.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

import java.util.List;

/** The chosen word list is shown. */
final class ListChoiceListener implements DialogInterface.OnClickListener {
    final DictionaryActivity activity;
    final List lists;

    ListChoiceListener(DictionaryActivity activity, List lists) {
        this.activity = activity;
        this.lists = lists;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Each entry of lists is an Integer list id at the same position as its dialog row, so
        // which indexes it directly.
        activity.selectItem((Integer) lists.get(which), true);
    }
}
