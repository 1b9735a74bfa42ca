package com.torvibex.dictionary;

import android.content.Intent;
import android.view.View;

import com.evrivo.core.Dictionary;

/**
 * The morpho button: with word-index lists it opens the linked morphology entry in a morpho-mode
 * article screen, otherwise the word forms screen.
 */
final class MorphoClickListener implements View.OnClickListener {
    final TranslateActivity activity;

    MorphoClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // -1 means there is no linked morphology entry, so the forms screen opens instead.
        if (activity.hasWordList() && activity.linkedDictId != -1) {
            Intent intent = new Intent(activity, TranslateActivity.class)
                    .putExtra("type", 102)
                    .putExtra("mode", ViewMode.MORPHO)
                    .putExtra("item", Dictionary.createWordItem(activity.linkedDictId, activity.linkedWordId));
            // The result comes back to this activity under request code 201.
            activity.startActivityForResult(intent, 201);
        } else {
            // The forms screen is started without waiting for a result.
            activity.startActivity(new Intent(activity, MorphoFormsActivity.class));
        }
    }
}
