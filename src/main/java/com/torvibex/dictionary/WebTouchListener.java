package com.torvibex.dictionary;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the preview article opens the full article of the word. */
final class WebTouchListener implements View.OnTouchListener {
    final TranslateStrActivity activity;

    WebTouchListener(TranslateStrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Acts on the release of the tap; returning false leaves the touch to the view as well.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.openFullTranslation();
        }
        return false;
    }
}
