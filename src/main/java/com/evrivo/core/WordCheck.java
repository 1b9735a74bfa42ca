package com.evrivo.core;

/**
 * Outcomes of PenReaderInputAdapter's word check, numbered from 1.
 */
final class WordCheck {
    /**
     * Numbered from 1, so outcome - 1 indexes WordCheckCases.caseNumbers.
     */
    static final int FOUND = 1;
    static final int NOT_FOUND = 2;

    private WordCheck() {
    }
}
