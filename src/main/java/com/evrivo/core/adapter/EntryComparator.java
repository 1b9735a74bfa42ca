/*
 * Orders SearchRequest entries with the owning SortedHistoryAdapter's collator, comparing either
 * their sort keys or their words.
 */
package com.evrivo.core.adapter;

import android.text.TextUtils;

import com.evrivo.core.search.SearchRequest;

import java.util.Comparator;

final class EntryComparator implements Comparator {
    final SortedHistoryAdapter owner;

    EntryComparator(SortedHistoryAdapter adapter) {
        owner = adapter;
    }

    public final int compare(Object obj, Object obj1) {
        SearchRequest first = (SearchRequest) obj;
        SearchRequest second = (SearchRequest) obj1;

        // Sort keys are used only when both entries have one; otherwise both are compared by word,
        // so a key is never compared with a word.
        if (!TextUtils.isEmpty(first.getSortKey()) && !TextUtils.isEmpty(second.getSortKey())) {
            return owner.collator.compare(first.getSortKey(), second.getSortKey());
        } else {
            return owner.collator.compare(first.getWord(), second.getWord());
        }
    }
}
