package com.torvibex.dictionary;

/** Told when the article screen navigates to another word. */
public interface TranslationListener {

    /**
     * Called each time the article screen moves to another word.
     */
    void onNavigate();
}
