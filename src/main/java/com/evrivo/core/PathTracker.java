package com.evrivo.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The path into a hierarchical list: the entry opened at each level, with the scroll position the
 * level above had when it was opened. The path is applied to a dictionary given by init.
 */
public final class PathTracker {
    private final ArrayList<Integer> path;
    private final LinkedList<ScrollPosition> scrolls = new LinkedList<ScrollPosition>();
    /**
     * Null until init; before that, setScroll and pop change only the lists.
     */
    private Dictionary dictionary;

    public PathTracker() {
        this.path = new ArrayList<Integer>();
    }

    /**
     * Each restored level gets a scroll of row 0, offset 0, so path and scrolls have the same
     * length.
     */
    public PathTracker(List<Integer> path) {
        this.path = new ArrayList<Integer>(path);
        for (int i = 0; i < path.size(); i++) {
            scrolls.add(new ScrollPosition());
        }
    }

    /** Applies the path to the dictionary's current list and uses that dictionary from now on. */
    public void init(Dictionary dictionary) {
        this.dictionary = dictionary;
        save();
    }

    /** Applies the path again, for when another screen moved the dictionary. */
    public void save() {
        if (dictionary != null) {
            // Always walks from the root, so the result does not depend on where the dictionary
            // was left.
            dictionary.resetToDefault().applyIndices(path);
        }
    }

    /** The headwords of the entries along the path; walks the dictionary and leaves it at the path's end. */
    public ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<String>(path.size());
        if (dictionary != null) {
            dictionary.resetToDefault();
            for (Integer index : path) {
                // The headword is read before descending, so title i is the entry opened at level
                // i.
                titles.add(dictionary.getWordText(index.intValue()));
                dictionary.setIndex(index.intValue());
            }
        }
        return titles;
    }

    /** Opens the entry at position one level deeper, keeping the scroll of the current level. */
    public void setScroll(int position, ScrollPosition scroll) {
        // path and scrolls always grow and shrink together.
        path.add(Integer.valueOf(position));
        scrolls.add(scroll);
        if (dictionary != null) {
            dictionary.setIndex(position);
        }
    }

    /** The scroll the level above had when the current level was opened. */
    public ScrollPosition peekScroll() {
        // Null at the root.
        return scrolls.isEmpty() ? null : scrolls.getLast();
    }

    /** Goes one level up. */
    public void pop() {
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
            // scrolls is as long as path, so it is not empty here.
            scrolls.removeLast();
            // Walks again from the root to reach the new last level.
            save();
        }
    }

    public boolean isRoot() {
        return path.isEmpty();
    }
}
