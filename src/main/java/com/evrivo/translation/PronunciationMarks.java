package com.evrivo.translation;

/**
 * Stress marks inside transcriptions. Span symbols are combining marks that belong to the
 * character before them; modifier symbols are the spacing stress letters.
 */
public final class PronunciationMarks
{
    private static final char STRESS = '\u0301';
    private static final char STRESS2 = '\u0300';
    private static final char MODIFIER1 = '\u02C8';
    private static final char MODIFIER2 = '\u02CC';

    private PronunciationMarks() {}

    public static boolean isSpanSymbol(Character c)
    {
        // Takes a Character so that a missing neighbour (null) counts as no mark.
        return c != null && (c.charValue() == STRESS || c.charValue() == STRESS2);
    }

    public static boolean isModifierSymbol(char c)
    {
        return c == MODIFIER1 || c == MODIFIER2;
    }

    public static String getModifierClass(char c)
    {
        // Any character other than MODIFIER2 maps to mod1.
        return c == MODIFIER2 ? "mod2" : "mod1";
    }

    /**
     * The class of the span that wraps the character a mark belongs to.
     */
    public static String getSpanClass(Character symbol, Character marked)
    {
        // Only STRESS2 gives stress2 and every other symbol gives stress; symbol must not be null.
        return symbol.charValue() == STRESS2 ? "stress2" : "stress";
    }
}
