package com.evrivo.widget;

import android.view.View;

import com.torvibex.dictionary.TranslateActivity;

/**
 * Slides the article to the neighbouring word shown on the tapped navigation button.
 */
final class NavigationTapListener implements View.OnClickListener {

    final ArticleNavigator navigator;
    final TranslateActivity activity;
    final int direction;

    NavigationTapListener(ArticleNavigator navigator, TranslateActivity activity, int direction) {
        this.navigator = navigator;
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public final void onClick(View v) {
        // The swipe distance passed is 0, since no swipe took place.
        activity.onSlide(direction, 0);
    }
}
