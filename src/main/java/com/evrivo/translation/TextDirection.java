package com.evrivo.translation;

/**
 * Paragraph direction as the engine gives it: 0 left to right, 1 right to left.
 */
public final class TextDirection
{
    public static final int LTR = 0;
    public static final int RTL = 1;

    private TextDirection() {}

    public static int fromValue(int value)
    {
        // Any value other than 1, unknown ones included, reads as left to right.
        return value == RTL ? RTL : LTR;
    }
}
