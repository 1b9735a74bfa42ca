package com.torvibex.dictionary;

/** A swipe over the article slides to the next or previous word when there is one. */
final class FillingListener implements com.evrivo.widget.FillingListener {
    final TranslateActivity activity;

    FillingListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipe(boolean leftScroll, float progress) {
        if (activity.canSlide(leftScroll)) {
            activity.onSlide(PageDirection.of(leftScroll), progress);
        }
    }
}
