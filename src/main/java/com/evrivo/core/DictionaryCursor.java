/*
 * Tracks which dictionary list is selected, as a position in the manager's dictionary list ids,
 * and keeps the saved active-list setting and the primary dictionary's current list in step with
 * it. The constructor restores the position from AppSettings. getDictionary, isLoaded and
 * getDirection all go through activate first, so every read re-applies the selected list before
 * returning data.
 */
package com.evrivo.core;

import java.util.List;

public final class DictionaryCursor {
    private DictionaryManager manager;
    private int index;
    private List listIds;

    public DictionaryCursor(DictionaryManager manager) {
        this.manager = manager;
        this.listIds = this.manager.getDictionaryLists();
        // activate saves a list id, not a position, so the saved value is found among the ids
        // here; if it is not among them, the cursor falls back to the first dictionary list.
        this.index = this.listIds.indexOf(Integer.valueOf(AppSettings.getActiveListIndex()));
        if (this.index == -1) {
            this.index = 0;
        }
    }

    public final Dictionary getDictionary() {
        activate();
        return this.manager.getPrimaryDictionary();
    }

    /**
     * An id that is not a dictionary list returns false and leaves the selection and settings
     * untouched.
     */
    public final boolean selectListId(int listId) {
        int newIndex = this.listIds.indexOf(Integer.valueOf(listId));
        if (newIndex != -1) {
            this.index = newIndex;
            activate();
            return true;
        }
        return false;
    }

    public final boolean isLoaded() {
        return getDictionary().hasPairedDictionary();
    }

    public final void activate() {
        int activeListId = ((Integer) this.listIds.get(this.index));
        AppSettings.setActiveListIndex(activeListId);
        this.manager.getPrimaryDictionary().setCurrentDictionary(activeListId);
    }

    public final int getCurrentId() {
        return (Integer) this.listIds.get(this.index);
    }

    public final Direction getDirection() {
        return getDictionary().getCurrentDirection();
    }
}
