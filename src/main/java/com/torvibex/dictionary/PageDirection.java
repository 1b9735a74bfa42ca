package com.torvibex.dictionary;

/** Which word of the list a page switch shows, relative to the current one. */
public final class PageDirection {
    public static final int PREVIOUS = -1;
    public static final int CURRENT = 0;
    public static final int NEXT = 1;

    private PageDirection() {
    }

    /** A swipe to the left brings the next word in from the right. */
    public static int of(boolean leftScroll) {
        // A scroll never yields CURRENT, only NEXT or PREVIOUS.
        return leftScroll ? NEXT : PREVIOUS;
    }
}
