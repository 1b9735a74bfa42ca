/*
 * Passes a click on its view to the dictionary screen's chooseList and does nothing else.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ListChooserClickListener implements View.OnClickListener {
    final DictionaryActivity activity;

    ListChooserClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.chooseList();
    }
}
