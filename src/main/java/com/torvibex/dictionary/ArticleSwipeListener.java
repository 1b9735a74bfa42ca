package com.torvibex.dictionary;

/** A swipe over the article slides to the next or previous word when there is one. */
final class ArticleSwipeListener implements com.evrivo.widget.FillingListener {
    final TranslateActivity activity;

    ArticleSwipeListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipe(boolean leftScroll, float progress) {
        // A swipe toward a side with no word does nothing.
        if (activity.canSlide(leftScroll)) {
            activity.onSlide(PageDirection.of(leftScroll), progress);
        }
    }
}
