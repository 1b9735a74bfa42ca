package com.evrivo.core;

/**
 * Maps a WordCheck outcome (index outcome - 1) to its case in hasWordsStartingWith.
 */
final class WordCheckCases {
    /**
     * FOUND maps to case 1, and NOT_FOUND maps to case 2.
     */
    static final int[] caseNumbers = {1, 2};

    private WordCheckCases() {
    }
}
