package com.evrivo.core;

import com.evrivo.morphology.MorphForm;

/**
 * Result of a word lookup: the word, its index in the list, whether it was found exactly, and the
 * morphology forms that lead to it.
 */
public final class SearchResult {
    public String word;
    public int wordIndex;
    public boolean exact;
    /** Index of the base form found through morphology; -1 when there is none. */
    public int baseIndex = -1;
    public MorphForm[] morphForms;
    /**
     * Like baseIndex and position, this starts at -1.
     */
    public int articleIndex = -1;
    /** List position to open; -1 when none. */
    public int position = -1;
    public boolean skipPosition;
    public int highlightIndex = -1;
    public int listIndex = -1;
    public boolean approximate;
    public SearchResult[] items;

    public SearchResult(String word, int wordIndex, boolean exact, MorphForm[] morphForms) {
        this.word = word;
        this.wordIndex = wordIndex;
        this.exact = exact;
        // A null argument becomes an empty array, so this constructor never leaves morphForms
        // null.
        this.morphForms = morphForms != null ? morphForms : new MorphForm[0];
    }

    /**
     * Shallow copy: the morphForms and items arrays are shared with other.
     */
    public SearchResult(SearchResult other) {
        this.word = other.word;
        this.wordIndex = other.wordIndex;
        this.exact = other.exact;
        this.baseIndex = other.baseIndex;
        this.morphForms = other.morphForms;
        this.articleIndex = other.articleIndex;
        this.position = other.position;
        this.skipPosition = other.skipPosition;
        this.highlightIndex = other.highlightIndex;
        this.listIndex = other.listIndex;
        this.approximate = other.approximate;
        this.items = other.items;
    }
}
