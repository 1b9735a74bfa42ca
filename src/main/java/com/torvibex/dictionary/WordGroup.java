package com.torvibex.dictionary;

/**
 * One group of rows in a result list: count rows of the list dictionaryIndex, found for query,
 * with a header row when a label is given.
 */
public final class WordGroup {
    public final String label;
    public final int count;
    public final boolean hasHeader;
    public final int dictionaryIndex;
    public final String query;

    public WordGroup(String label, int count, int dictionaryIndex, String query) {
        this.label = label;
        this.count = count;
        // A null label means the group has no header row.
        this.hasHeader = label != null;
        this.dictionaryIndex = dictionaryIndex;
        this.query = query;
    }
}
