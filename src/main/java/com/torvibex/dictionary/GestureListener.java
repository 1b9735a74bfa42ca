package com.torvibex.dictionary;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gestures over the article pages; a tap outside the find bar closes it. */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TranslateActivity activity;

    GestureListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The find bar may not exist yet, so it is checked for null.
        if (activity.findBar != null && activity.findBar.isShown()) {
            activity.findBar.hide();
        }
        // False leaves the tap unconsumed, so it still works as an ordinary tap.
        return false;
    }
}
