package com.torvibex.dictionary;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrivo.core.AppSettings;
import com.evrivo.core.search.SearchType;

/** The keyboard's search/enter key runs the chosen search mode, or opens the selected word. */
final class SearchEditorListener implements TextView.OnEditorActionListener {
    final DictionaryActivity activity;

    SearchEditorListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SearchType type = AppSettings.getSearchType();
        if (type != null && type != SearchType.DEFAULT) {
            activity.startSearch(type);
        } else if (activity.selectedPosition >= 0 && activity.listView.getAdapter() != null) {
            activity.onItemClick(activity.listView, null, activity.selectedPosition, 0);
        }
        return true;
    }
}
