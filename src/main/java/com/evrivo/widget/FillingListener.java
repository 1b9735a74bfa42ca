package com.evrivo.widget;

/**
 * Told by SwitcherLayout when a horizontal swipe over it ends.
 */
public interface FillingListener {

    /**
     * @param leftScroll true when the finger moved to the left
     * @param progress   distance of the swipe in pixels
     */
    void onSwipe(boolean leftScroll, float progress);
}
