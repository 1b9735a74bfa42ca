package com.evrivo.core;

import com.evrivo.core.adapter.ItemViewHolder;

/**
 * The screen a word list's rows belong to (the search screen), handed to their sound buttons,
 * which tell it when a row is to be updated.
 */
public interface ItemReadyListener {
    /**
     * Called when the row at position is to be updated.
     */
    void onItemReady(ItemViewHolder holder, int position);
}
