/*
 * Requeries the adapter's cursor on every change to the history table, with change notices
 * delivered through the given handler.
 */
package com.evrivo.core.adapter;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the history cursor when its table changes.
 */
final class HistoryContentObserver extends ContentObserver {

    final HistoryAdapter adapter;

    HistoryContentObserver(HistoryAdapter adapter, Handler handler) {
        super(handler);
        this.adapter = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // True, so changes reported by this observer itself also trigger a reload.
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        adapter.requery();
    }
}
