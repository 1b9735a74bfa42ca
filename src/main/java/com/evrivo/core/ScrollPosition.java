package com.evrivo.core;

/**
 * A list's scroll state: the first visible row and how far (as a share of its height) it is
 * scrolled out of view.
 */
public final class ScrollPosition {
    public final int position;
    /**
     * A share of the row's height, for example 0.5 when half of it is scrolled out. It is 0 when
     * the row is fully shown.
     */
    public final float offset;

    public ScrollPosition() {
        this(0, 0f);
    }

    public ScrollPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
    }
}
