package com.evrivo.core;

import com.evrivo.core.adapter.ItemViewHolder;

/**
 * The row whose sound is being played from a search result, with its controller.
 */
final class PlayingRow {
    final WordLookupController owner;
    /**
     * The row the sound was started from.
     */
    final ItemViewHolder holder;

    PlayingRow(WordLookupController owner, ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }
}
