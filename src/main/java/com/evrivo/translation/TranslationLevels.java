package com.evrivo.translation;

/**
 * Number of link kinds (see LinkType); the engine counts them from 0, so COUNT - 1 is the list
 * kind.
 */
public final class TranslationLevels
{
    /**
     * Must match the number of values in LinkType.types().
     */
    public static final int COUNT = 3;

    private TranslationLevels() {}
}
