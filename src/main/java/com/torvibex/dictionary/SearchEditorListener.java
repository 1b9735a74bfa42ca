/*
 * Chooses the editor action key's effect on the dictionary screen by checking three cases in
 * order.
 */
package com.torvibex.dictionary;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.WordItem;
import com.evrivo.core.search.SearchType;

/**
 * The keyboard's search/enter key runs the chosen search mode, or opens the selected word; a text
 * that the selected word does not start with runs the spelling search.
 */
final class SearchEditorListener implements TextView.OnEditorActionListener {
    final DictionaryActivity activity;

    SearchEditorListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SearchType type = AppSettings.getSearchType();
        String text = activity.searchField.getText().toString().trim();
        // A non-default search mode from AppSettings takes priority over the selected row, even
        // when the text is empty.
        if (type != null && type != SearchType.DEFAULT) {
            activity.startSearch(type);
        } else if (activity.selectedPosition >= 0 && activity.listView.getAdapter() != null
                && ((WordItem) activity.listView.getAdapter().getItem(activity.selectedPosition)).getForm()
                        .regionMatches(true, 0, text, 0, text.length())) {
            // The row opens only when its form starts with the trimmed text, ignoring case:
            // "House" matches "ho" but not "hx", and an empty text matches any form.
            activity.onItemClick(activity.listView, null, activity.selectedPosition, 0);
        } else if (text.length() > 0) {
            // An empty text reaching this point runs nothing.
            AppHelper.startSearch(activity, activity.searchField, SearchType.DEFAULT,
                    activity.getCurrentDictionary().getCurrentIndex());
        }
        // The key is reported as handled in every case, even when nothing ran.
        return true;
    }
}
