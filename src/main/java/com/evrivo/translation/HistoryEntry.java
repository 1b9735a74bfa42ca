package com.evrivo.translation;

import com.evrivo.core.WordItem;

/**
 * One entry of the article history: the word and how its page was left.
 */
public final class HistoryEntry
{
    public final WordItem item;
    public int scrollY;
    /**
     * A Boolean, so null means no collapse state was saved.
     */
    public Boolean collapsed;
    public String blockStates;
    public String expandLabel;

    public HistoryEntry(WordItem item)
    {
        this.item = item;
    }
}
