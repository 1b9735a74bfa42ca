/*
 * Sorts every word list the engine reports by its type when it is built, keeps the index lists per
 * type, groups dictionary lists by group key, and maps direction strings to list ids. It also
 * caches the words of additional-info lists by entry position. One Dictionary wraps the primary
 * engine and one wraps the auxiliary engine; both get their word source from setListener. Building
 * the maps moves the primary dictionary's current list, and getFirstDictionary moves it again, so
 * callers such as DictionaryCursor must re-select their list before reading. release closes the
 * engines, the morphology loader and the listener.
 */
package com.evrivo.core;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.engine.WordSourceProvider;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordListEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class DictionaryManager {
    private HashMap listsByType;
    private JNIEngine engine;
    private MorphologyLoader morphologyLoader;
    private HashMap dictionaryIds;
    private HashMap auxIds;
    private Dictionary dictionary;
    private Dictionary auxDictionary;
    private WordSourceProvider listener;
    private HashMap indexMap = new HashMap();
    private HashMap groupsByKey = new HashMap();
    private Context context;
    private JNIEngine auxEngine;

    public DictionaryManager(JNIEngine engine, JNIEngine auxEngine, MorphologyLoader morphologyLoader, Context context) {
        // Holds the first type seen among DICTIONARY and demo IN_APP lists; after that only lists
        // of that same type count as dictionaries. In a demo build with lists [IN_APP,
        // DICTIONARY], only index 0 is kept.
        JNIEngine.eWordListType currentType = null;
        this.context = context;
        this.engine = engine;
        this.morphologyLoader = morphologyLoader;
        this.auxEngine = auxEngine;
        this.listsByType = new HashMap();
        int listCount = engine.getListCount();
        List dictionaryIndices = new ArrayList(3);
        List additionalInfoIndices = new ArrayList(5);
        List fullSearchTextIndices = new ArrayList(5);
        List fullTextAuxIndices = new ArrayList(5);
        List morphologyIndices = new ArrayList(1);

        for (int i = 0; i < listCount; i++) {
            WordListEntry wordListEntry;
            JNIEngine.eWordListType entryType;

            // Both engines are moved to list i together; the entry itself is read by index from
            // the primary engine.
            engine.setCurrentWordList(i);
            auxEngine.setCurrentWordList(i);

            wordListEntry = engine.getWordEntry(i);
            entryType = wordListEntry.getType();

            switch (entryType) {
                case MORPHOLOGY_ARTICLES:
                    morphologyIndices.add(Integer.valueOf(i));
                    break;

                case FULL_SEARCH_TEXT:
                    fullSearchTextIndices.add(Integer.valueOf(i));
                    break;

                case FULL_TEXT_AUXILIARY:
                    fullTextAuxIndices.add(Integer.valueOf(i));
                    break;

                // Outside the demo version IN_APP lists are skipped entirely; in the demo they go
                // through the dictionary case below.
                case IN_APP:
                    if (!LaunchApplication.isDemoVersion()) {
                        break;
                    }
                    // falls through: handled like a dictionary list

                case DICTIONARY:
                    if (currentType == null) {
                        currentType = entryType;
                    }

                    if (currentType == entryType) {
                        dictionaryIndices.add(Integer.valueOf(i));
                        // Group lists keep list indices in engine order; getGroup looks them up by
                        // an Integer key.
                        LinkedList group = (LinkedList) this.groupsByKey.get(wordListEntry.getGroupKey());
                        if (group == null) {
                            group = new LinkedList();
                            this.groupsByKey.put(wordListEntry.getGroupKey(), group);
                        }
                        group.add(Integer.valueOf(i));
                    }
                    break;

                case ADDITIONAL_INFO:
                    additionalInfoIndices.add(Integer.valueOf(i));
                    break;
            }
        }

        this.listsByType.put(JNIEngine.eWordListType.DICTIONARY, dictionaryIndices);
        this.listsByType.put(JNIEngine.eWordListType.ADDITIONAL_INFO, additionalInfoIndices);
        this.listsByType.put(JNIEngine.eWordListType.FULL_SEARCH_TEXT, fullSearchTextIndices);
        this.listsByType.put(JNIEngine.eWordListType.FULL_TEXT_AUXILIARY, fullTextAuxIndices);
        this.listsByType.put(JNIEngine.eWordListType.MORPHOLOGY_ARTICLES, morphologyIndices);
        this.dictionaryIds = new HashMap();
        this.auxIds = new HashMap();
        // The morphology state is passed only when a loader was given, otherwise null.
        this.dictionary = new Dictionary(context, engine, morphologyLoader != null ? morphologyLoader.getMorphState() : null, this);

        // Each probe calls setCurrentDictionary on the primary dictionary to read its direction.
        // If two non-mixed lists share a direction, the later index overwrites the earlier in the
        // map.
        for (Iterator index = dictionaryIndices.iterator(); index.hasNext(); ) {
            int auxIndex = ((Integer)index.next()).intValue();
            if (!this.dictionary.isMixedList(auxIndex)) {
                this.dictionary.setCurrentDictionary(auxIndex);
                this.dictionaryIds.put(this.dictionary.getCurrentDirection().toString(), Integer.valueOf(auxIndex));
            }
        }

        // Full-search lists go into a separate map, which findId uses only when no dictionary list
        // has the direction.
        for (Iterator index = fullSearchTextIndices.iterator(); index.hasNext(); ) {
            int auxIndex = ((Integer)index.next()).intValue();
            if (!this.dictionary.isMixedList(auxIndex)) {
                this.dictionary.setCurrentDictionary(auxIndex);
                this.auxIds.put(this.dictionary.getCurrentDirection().toString(), Integer.valueOf(auxIndex));
            }
        }

        // Entries are keyed by position alone, so a later list overwrites an earlier one at the
        // same positions. With list A of 3 words and list B of 2, positions 0 and 1 hold B's words
        // and position 2 holds A's.
        for (Iterator index = additionalInfoIndices.iterator(); index.hasNext();) {
            int auxIndex = ((Integer)index.next()).intValue();

            this.dictionary.setCurrentDictionary(auxIndex);

            for (int entryIndex = 0; entryIndex < this.dictionary.getDictionarySize(); entryIndex++) {
                this.indexMap.put(Integer.valueOf(entryIndex), this.dictionary.getWordText(entryIndex));
            }
        }

        // Built last, over the auxiliary engine; it has no word source until setListener is
        // called.
        this.auxDictionary = new Dictionary(context, auxEngine, morphologyLoader != null ? morphologyLoader.getMorphState() : null, this);
    }

    public final WordSourceProvider getListener() {
        return this.listener;
    }

    /**
     * Dictionary lists win over full-search lists for the same direction; the result is null when
     * neither map has it.
     */
    public final Integer findId(Direction bounds) {
        return this.dictionaryIds.containsKey(bounds.toString()) ?
                (Integer) this.dictionaryIds.get(bounds.toString()) :
                (Integer) this.auxIds.get(bounds.toString());
    }

    /**
     * Returns null when no dictionary list had this group key.
     */
    public final LinkedList<Integer> getGroup(int index) {
        return (LinkedList<Integer>) this.groupsByKey.get(Integer.valueOf(index));
    }

    /**
     * Only the two dictionaries made in the constructor receive the source here; createDictionary
     * instances do not.
     */
    public final void setListener(WordSourceProvider source) {
        this.listener = source;
        this.dictionary.setWordSource(source);
        this.auxDictionary.setWordSource(source);
    }

    public final Dictionary getAuxDictionary() {
        return this.auxDictionary;
    }

    /**
     * Each key is parsed back into a Direction. If several directions share the language, the
     * first in HashMap iteration order wins, and that order is not defined. A miss returns -1,
     * unlike findId, which returns null.
     */
    public final Integer findIdByLanguage(int languageId) {
        for (String key : (Set<String>) this.dictionaryIds.keySet()) {
            if (new Direction(key).getLanguage().id == languageId) {
                return (Integer) this.dictionaryIds.get(key);
            }
        }
        return -1;
    }

    public final synchronized JNIEngine getEngine() {
        return this.engine;
    }

    public final synchronized JNIEngine getAuxEngine() {
        return this.auxEngine;
    }

    public final synchronized List getDictionaryLists() {
        return (List) this.listsByType.get(JNIEngine.eWordListType.DICTIONARY);
    }

    public final synchronized List getAdditionalInfoLists() {
        return (List) this.listsByType.get(JNIEngine.eWordListType.ADDITIONAL_INFO);
    }

    public final synchronized List getFullSearchTextLists() {
        return (List) this.listsByType.get(JNIEngine.eWordListType.FULL_SEARCH_TEXT);
    }

    public final synchronized List getFullTextAuxiliaryLists() {
        return (List) this.listsByType.get(JNIEngine.eWordListType.FULL_TEXT_AUXILIARY);
    }

    public final synchronized List getMorphologyLists() {
        return (List) this.listsByType.get(JNIEngine.eWordListType.MORPHOLOGY_ARTICLES);
    }

    /**
     * The casts hold because the constructor stores ArrayLists. The result is null when there are
     * no dictionary lists. Otherwise the shared primary dictionary is switched to the first list,
     * which changes it for every holder, including DictionaryCursor.
     */
    public final Dictionary getFirstDictionary() {
        Dictionary firstListDictionary = null;
        if (((ArrayList) this.listsByType.get(JNIEngine.eWordListType.DICTIONARY)).size() > 0) {
            firstListDictionary = this.dictionary;
            firstListDictionary.setCurrentDictionary(((Integer) ((ArrayList) this.listsByType.get(JNIEngine.eWordListType.DICTIONARY)).get(0)).intValue());
        }
        return firstListDictionary;
    }

    /**
     * A further dictionary over the auxiliary engine, for walks that must not move the primary
     * dictionary's list.
     */
    public final Dictionary createDictionary() {
        return new Dictionary(context, auxEngine, morphologyLoader != null ? morphologyLoader.getMorphState() : null, this);
    }

    public final Dictionary getPrimaryDictionary() {
        return this.dictionary;
    }

    /**
     * Each resource is closed only if it is non-null; the listener given to setListener is closed
     * here too.
     */
    public final void release() {
        if (this.engine != null) {
            this.engine.close();
        }
        if (this.morphologyLoader != null) {
            this.morphologyLoader.close();
        }
        if (this.auxEngine != null) {
            this.auxEngine.close();
        }
        if (this.listener != null) {
            this.listener.close();
        }
    }
}
