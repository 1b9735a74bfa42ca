/*
 * Adds a second JNIEngine to the base wrapper and uses it as a lookup table. After the base engine
 * opens, the second engine opens the bundled or base dictionary. It then selects the DICTIONARY
 * list whose alphabet type is EAlphabet_Chin_Hierogliph and whose dictionary index matches the
 * base engine's current list. findIndex and playSound use two columns of that list: a word is
 * matched to a row, and that row's text is checked or played on the base engine. The second engine
 * lives from open to close and stays null when no list fits, so both methods then return -1.
 */
package com.evrivo.wrappers.search;

import android.content.Context;
import android.os.Handler;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppHelper;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordListEntry;

import java.io.File;

public final class DictionaryLookup extends EngineWrapper {

    private Context context;
    private Handler handler;
    /**
     * Null when no matching list was found or the open failed; each method checks it before use.
     */
    private JNIEngine searchEngine = null;
    /**
     * Columns from getRealVariantIndex for variants 0 and 1 of the chosen list; they mean
     * something only while searchEngine is non-null.
     */
    private int headwordColumn;
    private int glossColumn;

    public DictionaryLookup(Handler handler, Context context) {
        super(handler, context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final int playSound(int textIndex) {
        if(searchEngine == null) return -1;
        JNIEngine engine = getEngine();
        if(engine == null) return -1;
        // The row's gloss-column text is what the base engine plays; on success the row index
        // itself is returned.
        String text = searchEngine.getWordByIndex(textIndex, glossColumn);
        return !engine.playSoundByText(text)?-1:textIndex;
    }

    @Override
    public final void close() {
        // The base engine closes first, then the second engine, which is nulled so a later open
        // starts fresh.
        super.close();
        if(searchEngine != null) {
            searchEngine.close();
            searchEngine = null;
        }
    }

    @Override
    public final void open(String pathToDatabase) {
        super.open(pathToDatabase);
        JNIEngine engine = getEngine();
        // A base engine that failed to open is left alone, so no second engine is made for it.
        if(engine != null && engine.isOpen()) {
            // The base engine's current list number is used as the index for getWordEntry, and
            // that entry's dictionary index is what the second engine's list must match.
            int currentDictionaryIndex = engine.getWordEntry(engine.getCurrentWordList()).getDictionaryIndex();
            AlphabetType alphabetType = AlphabetType.EAlphabet_Chin_Hierogliph;
            // Any second engine left from an earlier open is closed before a new one replaces it.
            if(searchEngine != null) {
                searchEngine.close();
                searchEngine = null;
            }
            searchEngine = new JNIEngine();
            try {
                // The dictionary is read either from inside the APK at an asset offset, or from
                // the base file path at offset 0.
                if (AppHelper.hasBundledSdc(context)) {
                    searchEngine.open(AppHelper.getApkPath(context), AppHelper.getAssetOffset(context));
                } else {
                    File baseFile = new File(LaunchApplication.getBaseName());
                    searchEngine.open(baseFile.getAbsolutePath(), 0L);
                }
                int numberOfLists = searchEngine.getListCount();
                int index;
                for(index = 0; index < numberOfLists; ++index) {
                    WordListEntry entry = searchEngine.getWordEntry(index);
                    // A list qualifies only if it has all three properties. A qualifying list
                    // whose variant columns come back negative does not stop the loop, so a later
                    // list can still be chosen; the last setCurrentWordList call wins.
                    if(entry.getType() == JNIEngine.eWordListType.DICTIONARY && searchEngine.getAlphabetType(index) == alphabetType &&
                            entry.getDictionaryIndex() == currentDictionaryIndex) {
                        searchEngine.setCurrentWordList(index);
                        headwordColumn = searchEngine.getRealVariantIndex(0);
                        glossColumn = searchEngine.getRealVariantIndex(1);
                        if(headwordColumn >= 0 && glossColumn >= 0)
                            break;
                    }
                }
                // The loop ran to the end without a full match, so the second engine is dropped.
                if(index >= numberOfLists) {
                    searchEngine.close();
                    searchEngine = null;
                    return;
                }
            } catch(Exception _ex) {
                // A failed open is closed and leaves the second engine null.
                searchEngine.close();
                searchEngine = null;
            }
            // Only a second engine that got through the list search receives the handler.
            if(searchEngine != null)
                searchEngine.setHandler(handler);
        }
    }

    @Override
    public final int findIndex(String word) {
        if(searchEngine != null) {
            JNIEngine engine = getEngine();
            if(engine != null) {
                // The nearest match is taken first, and its headword column must compare equal to
                // the query, so a merely similar word gives -1. Even then the row counts only if
                // the base engine has a sound for its gloss text.
                int textIndex = searchEngine.getMostSimilarWordByText(word);
                if(textIndex >= 0) {
                    String headword = searchEngine.getWordByIndex(textIndex, headwordColumn);
                    if(searchEngine.compareStrings(headword, word) == 0) {
                        String passiveString = searchEngine.getWordByIndex(textIndex, glossColumn);
                        if(engine.hasSound(passiveString))
                            return textIndex;
                    }
                }
            }
        }
        return -1;
    }

}
