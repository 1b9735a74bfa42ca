package com.evrivo.translation;

/**
 * Link kinds as written in link:/ URLs (the position) and as the engine counts them (the value).
 */
public final class LinkType
{
    public static final int WORD = 1;
    public static final int ARTICLE = 2;
    public static final int LIST = 3;

    private LinkType() {}

    public static int[] types()
    {
        // Order matters: position i holds the value i+1, so index 2 is LIST (3).
        return new int[] {WORD, ARTICLE, LIST};
    }
}
