package com.evrivo.engine;

import com.evrivo.core.WordItem;
import com.evrivo.wrappers.search.SearchEngine;

/**
 * One downloaded sound base: finds a word's sound in it and plays it.
 */
public final class DictionaryHelper {

    /**
     * Kind of base: a voice base once its engine has opened, unknown otherwise.
     */
    public enum Group {
        EGroup_Unknown,
        EGroup_Voice_Mp3
    }

    private final int language;
    private final SearchEngine engine;
    private final Group group;

    DictionaryHelper(int language, SearchEngine engine, boolean opened) {
        this.language = language;
        this.engine = engine;
        // The group is fixed here, so a base whose file was missing stays Unknown for the helper's
        // whole life.
        this.group = opened ? Group.EGroup_Voice_Mp3 : Group.EGroup_Unknown;
    }

    /**
     * The base's language, packed from its four-character code.
     */
    public final int getLanguage() {
        return language;
    }

    public final Group getGroup() {
        return group;
    }

    /**
     * Index of the word's sound, or -1 when the base has none.
     */
    public final int findIndex(WordItem item, String word) {
        // The item is not consulted here; a null word gives -1 without reaching the engine.
        return word == null ? -1 : engine.findIndex(word);
    }

    /**
     * Index of the sound of an article's word, or -1.
     */
    public final int findArticleIndex(WordItem item, String word) {
        // With no word the item's headword is used, so the item must then be non-null.
        return findIndex(item, word != null ? word : item.getHeadword());
    }

    public final int playSound(int index) {
        return engine.playSound(index);
    }

    public final EngineStatistics getStatistics() {
        return engine.createAdapter();
    }

    /**
     * Package-private, so only code of this package closes a helper.
     */
    final void close() {
        engine.close();
    }
}
