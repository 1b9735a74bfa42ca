/*
 * Loads every history row from the cursor into a list of requests, gives each the dictionary form
 * of its word as a sort key, and sorts the list with EntryComparator. Positions then come from
 * that sorted list rather than from the cursor: getCount and getItem read only the list. requery
 * reloads the list after the base class requeries.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.database.Cursor;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.dictionary.AppSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * History adapter that lists the rows in the alphabetical order of the current locale.
 */
public final class SortedHistoryAdapter extends HistoryAdapter {
    final Collator collator = Collator.getInstance();
    private final List<SearchRequest> requests = new ArrayList<SearchRequest>();

    public SortedHistoryAdapter(Context context, Dictionary dictionary, Cursor cursor, boolean stackSecondLine) {
        super(context, dictionary, cursor, stackSecondLine);
        load();
    }

    private void load() {
        // Clearing first keeps a reload from adding the rows a second time.
        requests.clear();
        if (cursor.moveToFirst()) {
            do {
                // Rows for which readWordListEntry returns null are skipped and don't count toward
                // getCount.
                SearchRequest request = AppSettings.getInstance().readWordListEntry(cursor);
                if (request != null) {
                    request.setSortKey(resolveItem(request).getForm());
                    requests.add(request);
                }
            } while (cursor.moveToNext());
        }
        Collections.sort(requests, new EntryComparator(this));
    }

    @Override
    protected final void requery() {
        super.requery();
        // A closed cursor can't be read, so the previous list is kept as it is.
        if (!cursor.isClosed()) {
            load();
        }
    }

    @Override
    public final int getCount() {
        return requests.size();
    }

    @Override
    public final Object getItem(int position) {
        return resolveItem(requests.get(position));
    }
}
