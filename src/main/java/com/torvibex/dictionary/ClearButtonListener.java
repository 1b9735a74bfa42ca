package com.torvibex.dictionary;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener {
    final FavoritesActivity activity;

    ClearButtonListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only opens the clear-all dialog.
        FavoritesActivity.showClearAllDialog(activity);
    }
}
