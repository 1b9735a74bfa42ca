package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.adapter.SingleWordAdapter;

/** The rows of one word list, for the screen (source) that shows them. */
final class SearchResultAdapter extends SingleWordAdapter {
    /**
     * The screen that shows these rows, returned to the adapter base as the item-ready listener.
     */
    private final ItemReadyListener source;

    SearchResultAdapter(Context context, ItemReadyListener source, Dictionary dictionary, WordGroup group, boolean stackSecondLine) {
        super(context, dictionary, group, stackSecondLine);
        this.source = source;
    }

    @Override
    public final ItemReadyListener getSource() {
        return source;
    }
}
