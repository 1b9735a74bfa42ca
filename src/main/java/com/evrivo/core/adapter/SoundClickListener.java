package com.evrivo.core.adapter;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.ItemReadyListener;

/**
 * Sound button of a list row: shows the progress in place of the button, asks the engine for the
 * row's sound and tells the word source that the row is being served.
 */
final class SoundClickListener implements View.OnClickListener {

    final ItemViewHolder holder;
    final ItemReadyListener wordSource;
    final int dictIndex;

    SoundClickListener(ItemViewHolder holder, ItemReadyListener wordSource, int dictIndex) {
        this.holder = holder;
        this.wordSource = wordSource;
        this.dictIndex = dictIndex;
    }

    @Override
    public final void onClick(View v) {
        // INVISIBLE rather than GONE, so the row keeps the button's space while the progress shows
        // in its place.
        holder.soundButton.setVisibility(View.INVISIBLE);
        holder.soundProgress.setVisibility(View.VISIBLE);
        LaunchApplication.getInstance().getCurrentEngine().playRowSound(dictIndex, holder);
        // The position is read at click time, so it is the row the holder is bound to now.
        wordSource.onItemReady(holder, holder.boundPosition);
    }
}
