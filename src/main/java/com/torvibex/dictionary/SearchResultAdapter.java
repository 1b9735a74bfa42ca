package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Popup;
import com.evrivo.core.adapter.SingleWordAdapter;

/** The rows of one word list, for the screen (source) that shows them. */
final class SearchResultAdapter extends SingleWordAdapter {
    private final Popup source;

    SearchResultAdapter(Context context, Popup source, Dictionary dictionary, WordGroup group, boolean stackSecondLine) {
        super(context, dictionary, group, stackSecondLine);
        this.source = source;
    }

    @Override
    public final Popup getSource() {
        return source;
    }
}
