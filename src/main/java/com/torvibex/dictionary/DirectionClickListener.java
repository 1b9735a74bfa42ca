package com.torvibex.dictionary;

import android.view.View;

/**
 * A click swaps the translation direction on the dictionary screen.
 */
final class DirectionClickListener implements View.OnClickListener {
    final DictionaryActivity activity;

    DirectionClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.switchDirection();
    }
}
