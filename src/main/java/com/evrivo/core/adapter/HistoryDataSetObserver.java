package com.evrivo.core.adapter;

import android.database.DataSetObserver;

/**
 * Passes changes of the history cursor on to the list.
 */
final class HistoryDataSetObserver extends DataSetObserver {

    final HistoryAdapter adapter;

    HistoryDataSetObserver(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        // The cursor's content changed, so the rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        // The cursor is no longer valid, so the list drops its rows.
        adapter.notifyDataSetInvalidated();
    }
}
