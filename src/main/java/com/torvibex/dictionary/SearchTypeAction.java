package com.torvibex.dictionary;

import com.evrivo.core.search.SearchType;
import com.evrivo.quickaction.QuickActionItem;
import com.evrivo.quickaction.actions.Action;

/** A search mode of the quick-action popup: it becomes the mode and searches the typed text. */
final class SearchTypeAction implements Action {
    final DictionaryActivity activity;
    final SearchType type;

    SearchTypeAction(DictionaryActivity activity, SearchType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void performAction(QuickActionItem item) {
        // The availability check is not repeated here. Callers rely on isAvailable.
        activity.startSearch(type);
    }

    @Override
    public boolean isAvailable() {
        return activity.isSearchTypeAvailable(type);
    }
}
