package com.torvibex.dictionary;

/** Scrolls the info list to the remembered row, with the row's top at the remembered offset. */
final class ListScrollTask implements Runnable {
    final InfoActivity activity;
    final int position;
    final float offset;

    ListScrollTask(InfoActivity activity, int position, float offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // The float offset is truncated toward zero: 12.7 becomes 12 pixels.
        activity.additionalList.setSelectionFromTop(position, (int) offset);
    }
}
