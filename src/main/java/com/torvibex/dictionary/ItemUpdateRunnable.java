package com.torvibex.dictionary;

import android.app.Activity;

import com.evrivo.core.adapter.ItemViewHolder;

/** A row's sound became ready: its button shows, if the row still shows that item. */
final class ItemUpdateRunnable implements Runnable {
    final Activity activity;
    final int position;
    final ItemViewHolder holder;

    ItemUpdateRunnable(Activity activity, int position, ItemViewHolder holder) {
        this.activity = activity;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The holder may have been recycled for another row. The sound button shows only if it
        // still holds this position.
        if (!activity.isFinishing() && holder.boundPosition == position) {
            holder.showSound();
        }
    }
}
