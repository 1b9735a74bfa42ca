package com.evrivo.core;

/**
 * Told about the word typed into the search field.
 */
public interface WordCallback {
    /**
     * word is the search field's text as it was typed.
     */
    void onWord(String word);
}
