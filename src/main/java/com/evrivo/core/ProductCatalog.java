package com.evrivo.core;

import com.evrivo.core.adapter.ItemViewHolder;

/**
 * The row whose sound is being played from a search result, with its controller.
 */
final class ProductCatalog {
    final WordLookupController owner;
    final ItemViewHolder holder;

    ProductCatalog(WordLookupController owner, ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }
}
