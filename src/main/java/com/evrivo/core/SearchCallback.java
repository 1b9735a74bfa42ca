package com.evrivo.core;

import com.evrivo.core.adapter.ItemViewHolder;

/**
 * Follows a search request: its start, its end (0 when it found results) and the rows it fills.
 */
public interface SearchCallback {
    void onSearchStarted();

    /**
     * Any value other than 0 is an end without results.
     */
    void onSearchFinished(int result);

    void onItemReady(ItemViewHolder holder, int position);
}
