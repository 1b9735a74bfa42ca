/*
 * On touch-down, moves a single orange background mark onto the link word under the finger,
 * replacing any earlier mark.
 */
package com.torvibex.dictionary;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a highlighted word moves the orange background to that word; the link span itself
 * then looks the word up.
 */
final class TextTouchListener implements View.OnTouchListener {
    final TranslateStrActivity activity;

    TextTouchListener(TranslateStrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every other event, and any touch before highlighted text exists, passes on without
        // effect.
        if (event.getAction() != MotionEvent.ACTION_DOWN || activity.highlightedText == null) {
            return false;
        }
        int offset = activity.textView.getOffsetForPosition(event.getX(), event.getY());
        // Passing the same start and end to getSpans finds the links that cover the touched
        // character; the first link found sets the mark's range.
        TranslateStrLinkSpan[] links = activity.highlightedText.getSpans(offset, offset, TranslateStrLinkSpan.class);
        if (links.length > 0) {
            if (activity.highlightSpan != null) {
                // The earlier mark is removed from the text before the field is reset, so only one
                // word stays orange.
                activity.highlightedText.removeSpan(activity.highlightSpan);
            }
            activity.clearHighlightSpan();
            activity.highlightSpan = new BackgroundColorSpan(Color.rgb(0xFF, 0x92, 0x00));
            activity.highlightedText.setSpan(activity.highlightSpan,
                    activity.highlightedText.getSpanStart(links[0]),
                    activity.highlightedText.getSpanEnd(links[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.textView.setText(activity.highlightedText);
        }
        // Returning false leaves the event to the text view's own handling, even after the mark
        // has moved.
        return false;
    }
}
