package com.torvibex.dictionary;

/** What the article screen shows: the article of a word or its morphological forms. */
public enum ViewMode {
    ARTICLE,
    MORPHO
}
