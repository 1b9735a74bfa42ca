/*
 * Shows previous and next buttons for the current position, labelled with dict.getWordText of the
 * neighbouring positions. The constructor looks up both buttons in the given container, and a null
 * container turns hide and update into no-ops. update hides the whole bar when the current
 * dictionary index is missing from the registry's lists, and hides each button at the list ends.
 */
package com.evrivo.widget;

import android.view.View;
import android.widget.TextView;

import com.torvibex.dictionary.PageDirection;
import com.torvibex.dictionary.TranslateActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

public final class ArticleNavigator {
    private View container;
    private TextView prevButton;
    private TextView nextButton;

    public ArticleNavigator(View view) {
        container = view;
        if (container == null) {
            prevButton = null;
            nextButton = null;
        } else {
            prevButton = (TextView) container.findViewById(R.id.btn_previous);
            nextButton = (TextView) container.findViewById(R.id.btn_next);
        }
    }

    /**
     * Requires btn to be a StrokeTextView or the cast throws; a tap is handed to a new
     * NavigationTapListener built from this navigator, the activity and the direction.
     */
    private void bindButton(Dictionary dict, TranslateActivity tr, TextView btn, int ndPos, int direction)
    {
        String name = dict.getWordText(ndPos);
        btn.setVisibility(View.VISIBLE);
        btn.setText(name);
        ((StrokeTextView) btn).setTapListener(new NavigationTapListener(this, tr, direction));
    }

    public final void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
    
    public final void update(Dictionary dict, int position, TranslateActivity tr)
    {
        if (container == null) {
            return;
        }
        // With navigation disabled the container keeps whatever visibility it already had.
        if (!AppSettings.getInstance().isNavigationEnabled()) {
            return;
        }

        if (!dict.getRegistry().getDictionaryLists().contains(dict.getCurrentIndex())) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);

        int size = dict.getDictionarySize();
        // With size 5, position 0 shows only next (bound to 1), position 4 shows only previous
        // (bound to 3), and position 2 shows both.
        if (position > 0)
        {
            bindButton(dict, tr, prevButton, position - 1, PageDirection.PREVIOUS);
        } else {
            prevButton.setVisibility(View.GONE);
        }

        if (position < (size - 1))
        {
            bindButton(dict, tr, nextButton, position + 1, PageDirection.NEXT);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

}
