/*
 * Gives the app one access point to a native dictionary engine (JNIEngine), and locks on that
 * engine object for every native call, because the engine keeps the current word list, catalog and
 * cursor for all callers. The main path builds WordItem objects: a headword is found by text or
 * index, its fields are read by logical variant type, and a morphology SearchResult may be
 * attached. Then the language direction is worked out and an article position is resolved, either
 * from the engine or from a DictionaryHelper supplied by the WordSourceProvider. Morphology comes
 * from a chain of at most two MorphologyState slots, chosen by matching the current list's source
 * language. Most lookups act on whichever list is current, so callers select a list with
 * setCurrentDictionary first; several methods switch lists for a while and then restore the saved
 * one. Separately, SVG pictures are rasterized to PNG bytes at screen density.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParseException;
import com.larvalabs.svgandroid.SVGParser;
import com.evrivo.exceptions.ContentException;
import com.evrivo.exceptions.EngineException;
import com.evrivo.engine.EngineStatistics;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.engine.DictionaryHelper;
import com.evrivo.engine.WordSourceProvider;
import com.evrivo.morphology.MorphForm;
import com.evrivo.morphology.jni.Native;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.EngineStats;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordListEntry;
import com.evrivo.wrappers.morphology.EngineWrapper;

import de.welbevex.woerterbuecher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class Dictionary {
    /**
     * Set through setWordSource and read by getWordHelper and getCurrentHelper, all under this
     * object's monitor; while it is null, no helpers are available and article lookups through
     * resolveIndex give -1.
     */
    private WordSourceProvider wordSource;

    /**
     * Serves as the engine and as the lock for each native call, so a multi-step sequence that
     * moves the engine's list or cursor stays consistent only while it holds this monitor.
     */
    private final JNIEngine engine;

    /**
     * Created on the first getImageSource call and reused after that.
     */
    private ImageSource imageSource;

    private final DictionaryManager registry;

    private Context context;
    /**
     * Head of the morphology chain; getCurrentSlot and collectWordForms look only at this slot and
     * its next one.
     */
    private final MorphologyState currentSlot;
    /**
     * Null until hasPairedDictionary first scans the lists; the answer is then kept for the
     * lifetime of this object.
     */
    private Boolean pairedCache = null;
    private Pattern tabPattern = Pattern.compile("\t");

    public Dictionary(Context context, JNIEngine engine, MorphologyState currentSlot,
            DictionaryManager registry) {
        this.context = context;
        this.engine = engine;
        this.currentSlot = currentSlot;
        this.registry = registry;
    }

    /**
     * A null input is returned as null, so callers must still check for null.
     */
    private static String trimString(String str) {
        return (str != null) ? str.trim() : str;
    }

    /**
     * Returns -1 unless the item's direction starts with the current list's source language and a
     * helper exists for that language; otherwise it returns whatever the helper's findArticleIndex
     * gives, which may also be -1.
     */
    private int resolveIndex(WordItem item, String word) {
        int result = -1;
        if (getCurrentSourceLanguageId() == item.getRange().getFirst().id) {
            DictionaryHelper helper = getCurrentHelper();
            if (helper != null) {
                result = helper.findArticleIndex(item, word);
            }
        }
        return result;
    }

    /**
     * Fills both list-position fields (rank, matchIndex) from rank and both word-position fields
     * (order, sense) from order. Page is set to -1, the same value applyIndexToItem stores when no
     * article position is found.
     */
    public static WordItem createWordItem(int rank, int order) {
        WordItem item = new WordItem();
        item.setRank(rank);
        item.setMatchIndex(rank);
        item.setOrder(order);
        item.setSense(order);
        item.setPage(-1);
        item.setWildcard(true);
        item.deactivate();
        item.mark();
        return item;
    }

    /**
     * fieldType is a logical variant type that the engine maps to the current list's real column;
     * -1 from that mapping means the list has no such column, and the result is then null rather
     * than an engine call.
     */
    private String getWordField(int index, int fieldType) {
        int fieldIndex = getFieldIndex(fieldType);
        if (fieldIndex == -1) {
            return null;
        } else {
            synchronized (engine) {
                return trimString(engine.getWordByIndex(index, fieldIndex));
            }
        }
    }

    /**
     * Reads the variant of logical type 6 from the list given by index at the given offset, not
     * from the current list; buildWordItem uses this to get an entry's language code in mixed
     * lists.
     */
    private String getSecondaryField(int index, int offset) {
        int fieldIndex = getFieldIndex(6);
        if (fieldIndex == -1) {
            return null;
        } else {
            synchronized (engine) {
                return trimString(engine.getWordByListIndex(index, offset, fieldIndex));
            }
        }
    }

    /**
     * dictionary is passed through to the engine unchanged; lookupWordWithEngine supplies the
     * morphology native handle here, which may be null.
     */
    private String lookupWithEngine(String search, int index, Object dictionary) {
        synchronized (engine) {
            return engine.prepareFullTextQuery(search, index, dictionary);
        }
    }

    private int findWordId(String word) {
        synchronized (engine) {
            return engine.getWordIndexByText(word);
        }
    }

    /**
     * Language codes are packed into an int so that directions and slot languages can be compared
     * with == throughout this class.
     */
    private int getSourceLanguageId(int index) {
        synchronized (engine) {
            return AppHelper.packFourCharsToInt(engine.getWordEntry(index).getSourceLanguage());
        }
    }

    private int getTargetLanguageId(int index) {
        synchronized (engine) {
            return AppHelper.packFourCharsToInt(engine.getWordEntry(index).getTargetLanguage());
        }
    }

    private JNIEngine.eWordListType getWordListType(int index) {
        synchronized (engine) {
            return engine.getWordEntry(index).getType();
        }
    }

    /**
     * Splits the text into the engine's tokens; collectWordForms compares token counts of two
     * strings taken from this.
     */
    private LinkedList getWordVariants(String word) {
        synchronized (engine) {
            return engine.tokenizeString(word);
        }
    }

    /**
     * Reading the word text moves the engine to that entry, and its picture index is then that
     * entry's. Both calls must stay under one lock so no other thread can move the cursor between
     * them.
     */
    private int getPictureIndex(int index) {
        synchronized (engine) {
            getWordText(index);
            return engine.getCurrentWordPictureIndex();
        }
    }

    /**
     * An index of -1 means the entry has no picture. The requested size is the platform's app icon
     * dimension in pixels, and density is passed along so the engine can scale.
     */
    private BitmapDrawable loadIcon(int index) {
        if (index == -1) {
            return null;
        } else {
            synchronized (engine) {
                float density = context.getResources().getDisplayMetrics().density;
                int iconSize = (int) context.getResources().getDimension(
                        android.R.dimen.app_icon_size);
                return engine.getWordPictureDrawable(index, iconSize, density);
            }
        }
    }

    private int getCurrentGlobalIndex() {
        synchronized (engine) {
            return engine.getCurrentGlobalIndex();
        }
    }

    private int getFieldIndex(int type) {
        synchronized (engine) {
            return engine.getRealVariantIndex(type);
        }
    }

    private int getCurrentSoundIndex() {
        synchronized (engine) {
            return engine.getCurrentWordSoundIndex();
        }
    }

    private String getMixedLanguages(int wordIndex) {
        synchronized (engine) {
            return engine.getMixedLanguages(wordIndex);
        }
    }

    // Gives other classes of the package access to rasterizeSvg.
    static byte[] rasterize(Dictionary dictionary, byte[] data, int width, int height) {
        return dictionary.rasterizeSvg(data, width, height);
    }

    /**
     * Returns the input bytes unchanged whenever it cannot render. SVG text that references raster
     * images is not drawn; for one brand it is swapped for the bundled info sign, and for the
     * others the original bytes are returned.
     */
    private byte[] rasterizeSvg(byte[] data, int width, int height) {
        byte[] result = data;
        String content = EncodingUtils.getString(data, "utf-8");
        if (content.contains("<image")) {
            if (DictionaryType.fromName(AppHelper.getBrandDictionaryName(context)) == DictionaryType.WAHRIG) {
                result = loadInfoSignImage();
            }
        } else {
            SVG picture;
            try {
                // A parse failure leaves picture null, which skips the rendering branch so the
                // original bytes are returned.
                picture = SVGParser.getSVGFromString(content);
            } catch (SVGParseException exception) {
                picture = null;
            }
            if (picture != null) {
                // A missing dimension is taken from the SVG bounds and rounded up; for example,
                // bounds 12.3 wide give a width of 13.
                if (width <= 0 || height <= 0) {
                    RectF bounds = picture.getLimits();
                    if (bounds != null) {
                        if (width <= 0) {
                            width = (int) Math.ceil(bounds.width());
                        }
                        if (height <= 0) {
                            height = (int) Math.ceil(bounds.height());
                        }
                    }
                    // If the bounds were absent or empty, there is no size to draw at, so the
                    // original data is returned.
                    if (width <= 0 || height <= 0) {
                        return result;
                    }
                }
                // Sizes are in dp and are multiplied by density; width 13 at density 2.0 becomes a
                // 26-pixel bitmap, and the fraction is truncated.
                float density = context.getResources().getDisplayMetrics().density;
                int scaledWidth = (int) (width * density);
                int scaledHeight = (int) (height * density);
                Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPicture(picture.getPicture(), new Rect(0, 0, scaledWidth, scaledHeight));
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    result = stream.toByteArray();
                }
            }
        }
        return result;
    }

    /**
     * Copies the raw info-sign resource in 4096-byte chunks; on an IOException the trace is
     * printed and null is returned, while errors on close are ignored.
     */
    private byte[] loadInfoSignImage() {
        InputStream resourceStream = null;
        byte[] result = null;

        try {
            resourceStream = context.getResources().openRawResource(R.raw.info_sign);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = -1; (read = resourceStream.read(buffer)) != -1;) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            result = outputStream.toByteArray();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (resourceStream != null) {
                try {
                    resourceStream.close();
                } catch (Exception exception) {
                }
            }
        }
        return result;
    }

    /**
     * Null when there is no morphology slot for the current source language or the slot has no
     * engine.
     */
    private Native getNativeEngine() {
        MorphologyState currentSlot = getCurrentSlot();
        return (currentSlot != null && currentSlot.getEngine() != null) ? currentSlot.getEngine()
                .getNative() : null;
    }

    /**
     * Builds an item from either a search text (index -1) or a list index in the current list, and
     * returns null when no form can be found. The rank is the list that was current on entry.
     */
    private WordItem buildWordItem(String search, int index, boolean applyDirection, boolean addToHistory) {
        WordItem item = new WordItem();
        item.setRank(getCurrentIndex());
        item.setOrder(index);
        if (search != null) {
            item.setForm(search);
            // For a text search, sortOrder keeps the most similar position even when findBestMatch
            // finds no matching entry and leaves order at -1.
            if (-1 == index) {
                item.setSortOrder(findIndexOfWord(search));
                item.setOrder(findBestMatch(search));
            }
        }
        if (item.getOrder() != -1) {
            // A search that the engine's comparison treats as equal to the empty string would
            // otherwise bind to entry 0, so order is reset to -1 in that case.
            if (item.getOrder() == 0) {
                if (item.getForm() != null
                        && engine.compareStrings(item.getForm(), "") == 0
                        && item.getForm().equalsIgnoreCase(search)) {
                    item.setOrder(-1);
                }
            }
            // Once an entry is known, the form becomes that entry's stored headword instead of the
            // text that was typed.
            item.setForm(getWordText(item.getOrder()));
        }
        // The form is still null only when neither a search text nor a usable index was given, or
        // the engine returned no text.
        if (item.getForm() != null) {
            if (applyDirection) {
                // Morphology analysis runs on the final form; when no direct entry was found, the
                // analysis's base entry is used instead. Engine or content errors are printed, and
                // the item is still built without an analysis.
                try {
                    item.setSearchResult(searchWord(item.getForm()));
                    if (item.getOrder() == -1) {
                        if (item.getSearchResult() != null
                                && item.getSearchResult().baseIndex != -1) {
                            item.setOrder(item.getSearchResult().baseIndex);
                            item.setForm(getWordText(item.getOrder()));
                        }
                    }
                } catch (EngineException e) {
                    e.printStackTrace();
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }
            item.setTranscription(getWordField(item.getOrder(), 3));
            item.setTranslation(getWordField(item.getOrder(), 4));
            String prField = getWordField(item.getOrder(), 5);
            // Pronunciation prefers the variant of type 5 and falls back to type 2 when the list
            // has no type 5 column or it is empty.
            item.setPronunciation(prField == null ? getWordField(item.getOrder(), 2) : prField);
            item.setExample(getWordField(item.getOrder(), 1));
            item.setNote(getWordField(item.getOrder(), 9));
            item.setCategory(getWordField(item.getOrder(), 6));
            // getPictureIndex moves the engine cursor to this entry, so the sound index read later
            // in applyIndexToItem is not affected by the field reads above.
            item.setSourceId(getPictureIndex(item.getOrder()));
            item.setLinked(hasHierarchy(item.getOrder()));
            int currentIndex = item.getRank();
            List displayLists = registry.getAdditionalInfoLists();
            // The wildcard flag is true only when the current list is one of the registry's
            // additional-info lists.
            item.setWildcard(displayLists.contains(Integer.valueOf(currentIndex)));
            item.setMatches(getCurrentPath());
            item.setSearchType(getCurrentWordListType());
            item.setListType(getCurrentWordListType());
            int cursorIndex;
            // For regular search lists, order is mapped through the engine's real list and real
            // global index; for other lists, the current list and the engine's current global
            // index are used directly.
            if (getCurrentWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH) {
                cursorIndex = item.getOrder();
                item.setMatchIndex(getRealListIndex(cursorIndex));
                item.setSense(getRealGlobalIndex(cursorIndex));
            } else {
                item.setSense(getCurrentGlobalIndex());
                item.setMatchIndex(getCurrentIndex());
            }
            // From here on, cursorIndex holds the list index and no longer the word index.
            cursorIndex = item.getMatchIndex();
            Direction boundaryPair = null;
            // In a mixed list, each entry carries its own language code. The other side of the
            // direction is the member of the list's language pair that differs from that code; for
            // example, a pair (de, en) with an entry code of en gives the direction en to de.
            if (isMixedList(cursorIndex)) {
                String isoCode = getSecondaryField(cursorIndex, item.getSense());
                String sampleWord = getMixedLanguages(cursorIndex);

                if (isoCode != null && sampleWord != null) {
                    Direction sampleBounds = new Direction(getMixedLanguages(cursorIndex));
                    AppLocale direction = AppLocale.fromIsoCode(isoCode);
                    AppLocale target = sampleBounds.getFirst() == direction ? sampleBounds.getSecond()
                            : sampleBounds.getFirst();
                    boundaryPair = new Direction(direction, target);
                }
            }
            // Used when the list is not mixed or the entry lacks a code or pair, so the list's
            // fixed source and target languages apply.
            if (boundaryPair == null) {
                boundaryPair = new Direction(getSourceLanguageId(cursorIndex), getTargetLanguageId(cursorIndex));
            }

            item.setRange(boundaryPair);
            // restoreWordState switches lists to resolve the page and then restores the list and
            // path, so the caller's engine state is kept.
            if (addToHistory) {
                restoreWordState(item);
            }
            return item;
        } else {
            return null;
        }
    }

    /**
     * First tries the engine's exact text index and accepts it only if the headword column
     * compares equal to the input. Otherwise it returns the extended lookup's index as it stands,
     * which may be -1 or an entry whose headword differs.
     */
    private int findBestMatch(String read) {
        int fieldIndex = this.getFieldIndex(0);
        int wordIndex = this.findWordId(read);
        if (wordIndex != -1) {
            String text;
            synchronized (this.engine) {
                text = this.engine.getWordByIndex(wordIndex, fieldIndex);
            }
            if (this.compareStrings(read, trimString(text)) == 0) {
                return wordIndex;
            }
        }
        wordIndex = this.findExactIndex(read);
        if (wordIndex != -1) {
            String text;
            synchronized (this.engine) {
                text = this.engine.getWordByIndex(wordIndex, fieldIndex);
            }
            if (this.compareStrings(read, trimString(text)) != 0 && fieldIndex != 0) {
                String headword;
                synchronized (this.engine) {
                    headword = this.engine.getWordByIndex(wordIndex, 0);
                }
                if (this.compareStrings(read, trimString(headword)) == 0) {
                    // the result of this comparison is not used
                }
            }
        }
        return wordIndex;
    }

    public final int getIdByLink(int id, int offset, int maxResults) {
        synchronized (engine) {
            return engine.getIdByLink(id, offset, maxResults);
        }
    }

    public final int getScrollIndex(int id, String search) {
        synchronized (engine) {
            return engine.getScrollIndex(id, search);
        }
    }

    public final int sortSearchResults(int id, String search, Object[] args) {
        synchronized (engine) {
            return engine.sortSearchResults(id, search, args);
        }
    }

    /**
     * Gives the position of the most similar entry, so the result is not necessarily an exact
     * match; buildWordItem stores it as sortOrder.
     */
    public final int findIndexOfWord(String word) {
        synchronized (engine) {
            return engine.getMostSimilarWordByText(word);
        }
    }

    /**
     * The whole scan holds the engine lock so the list and cursor cannot change between reads. It
     * starts at the exact index of word, or else at the entry most similar to translation, and
     * returns -1 if both fail.
     */
    public final int findIndexByPair(String word, String translation) {
        int tempIndex = -1;
        synchronized (this.engine) {
            int currentEntry = findExactIndex(word);
            if(currentEntry == -1) {
                currentEntry = findIndexOfWord(translation);
                if(currentEntry == -1) {
                    return tempIndex;
                }
            }

            int size = this.getDictionarySize();
            String entryTranslation;
            // The first entry is always checked. The walk then continues only while the entry just
            // read compares equal to word ignoring case, and it stops at the list size, so the
            // result is the first entry in that run whose headword equals translation.
            do {
                String entryWord = getWordText(currentEntry);
                entryTranslation = getWordField(currentEntry, 0);
                if(this.compareIgnoreCase(entryWord, translation) == 0) {
                    tempIndex = currentEntry;
                    break;
                }
            } while (++currentEntry < size && this.compareIgnoreCase(entryTranslation, word) == 0);

            return tempIndex;
        }
    }

    /**
     * Starts from the item built at index without analysis, then replaces its form and order with
     * the result's word and either the exact word index or the base index. It then resolves the
     * page in the current list.
     */
    public final WordItem createWordItemFrom(int index, SearchResult result) {
        WordItem item = this.getWordItem(null, index, false);
        item.setSortOrder(index);
        item.setForm(result.word);
        item.setOrder(result.exact ? result.wordIndex : result.baseIndex);
        item.setRank(this.getCurrentIndex());
        item.setSearchResult(new SearchResult(result));
        this.applyIndexToItem(item);
        // For an exact hit the article position is the page just resolved. Otherwise the first
        // alternative morph form positions the engine cursor, and its sound index is used; if that
        // is -1, the helper lookup is used instead. Only the first alternative is considered.
        if(result.exact) {
            item.getSearchResult().articleIndex = item.getPage();
        }
        else if(result.baseIndex != -1) {
            for(int i = 0; i < result.morphForms.length; ++i) {
                if(result.morphForms[i].isAlternative) {
                    SearchResult itemResult = item.getSearchResult();
                    String form = AppHelper.wrapPronunciationSpans(result.morphForms[i].baseForm, false);
                    this.findIndexOfWord(form);
                    int position = this.getCurrentSoundIndex();
                    itemResult.articleIndex = position == -1 ? this.resolveIndex(item, form) : position;
                    return item;
                }
            }
            return item;
        }
        return item;
    }

    public final WordItem createWordItemFromRequest(SearchRequest request) {
        // Without a language code, the request's list id is used directly; with one, the list is
        // chosen by selectWordListForWord from the code.
        this.setCurrentDictionary(TextUtils.isEmpty(request.getLanguageCode())
                ? request.getListId() : this.selectWordListForWord(request.getLanguageCode()));

        // With a search type, the word is turned into a scroll index within that type and the item
        // is built by index; otherwise it is built by text search.
        return (request.getSearchType() != null) ? this.getWordItem(null, this.getScrollIndex(request.getSearchType(), request.getWord()), false) : this.getWordItem(request.getWord(), -1, false);
    }

    public final WordItem getWordItem(String search, int index, boolean applyDirection) {
        // Always resolves the page through restoreWordState.
        return this.getWordItemWithFlags(search, index, applyDirection, true);
    }

    public final WordItem getWordItemWithFlags(String search, int index, boolean applyDirection, boolean addToHistory) {
        return this.buildWordItem(search, index, applyDirection, addToHistory);
    }

    /**
     * Null or empty text gives null. The engine may switch direction based on the text first, so
     * the item is built in whichever list is current afterwards.
     */
    public final WordItem lookupWordItem(String search, boolean applyDirection) {
        WordItem item;
        if (TextUtils.isEmpty(search)) {
            item = null;
        } else {
            this.switchDirection(search);
            item = this.getWordItem(search, -1, applyDirection);
        }
        return item;
    }

    public final DictionaryManager getRegistry() {
        return this.registry;
    }

    public final JNIEngine getEngine() {
        return this.engine;
    }

    /**
     * Besides returning the headword, this leaves the engine cursor on that entry; getPictureIndex
     * and applyIndexToItem read per-entry indices right after calling it.
     */
    public final String getWordText(int index) {
        synchronized (engine) {
            return getWordField(index, 0);
        }
    }

    public final String lookupWordWithEngine(String search, int index) {
        return this.lookupWithEngine(search, index, this.getNativeEngine());
    }

    /**
     * The current list and path are saved before switching to the item's list to resolve its page.
     * Afterwards the list is restored, the catalog is cleared with -1, and the saved path entries
     * are replayed in order, so the engine ends where it started.
     */
    public final void restoreWordState(WordItem item) {
        int currentIndex = this.getCurrentIndex();
        List list = this.getCurrentPath();
        this.setCurrentDictionary(item.getMatchIndex());
        this.applyIndexToItem(item);
        this.setCurrentDictionary(currentIndex);
        this.setIndex(-1);
        this.applyIndices(list);
    }

    public final synchronized void setWordSource(WordSourceProvider provider) {
        this.wordSource = provider;
    }

    /**
     * Each element must be an Integer; they are applied one by one through setIndex in list order.
     */
    public final void applyIndices(List indices) {
        Iterator iterator = indices.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                return;
            }

            int value = ((Integer)iterator.next()).intValue();
            this.setIndex(value);
        }
    }

    public final void setEngineData(byte[] data, int size) {
        synchronized (this.engine) {
            this.engine.setSpeexBuffer(data, size);
        }
    }

    public final int getOffsetIndex(int index, int offset) {
        synchronized (this.engine) {
            return this.engine.getIndexOffset(index, offset);
        }
    }

    public final int findExactIndex(String search) {
        synchronized (this.engine) {
            return this.engine.getWordByTextExtended(search);
        }
    }

    public final int compareStrings(String search, String reference) {
        synchronized (this.engine) {
            return this.engine.compareStrings(search, reference);
        }
    }

    /**
     * Returns this so that a list switch can be chained with a lookup.
     */
    public final Dictionary setCurrentDictionary(int index) {
        synchronized (this.engine) {
            this.engine.setCurrentWordList(index);
            return this;
        }
    }

    /**
     * Resolves the item's article position into its page, or -1. First the cursor is moved to the
     * item's global index and its sound index is read.
     */
    public final void applyIndexToItem(WordItem item) {
        getWordText(item.getSense());
        int secondaryPosition = getCurrentSoundIndex();
        Integer bounds = null;
        // If that gives nothing for a regular search list that is not itself a dictionary list,
        // the dictionary list for the item's direction is tried by exact form, and the previous
        // list is restored afterwards.
        if (secondaryPosition < 0 && item.getListType() == JNIEngine.eWordListType.REGULAR_SEARCH &&
                !registry.getDictionaryLists().contains(item.getMatchIndex())) {
            bounds = registry.findId(item.getRange());
            if (bounds != null && registry.getDictionaryLists().contains(bounds)) {
                int savedId = getCurrentIndex();
                setCurrentDictionary(bounds.intValue());
                if (findExactIndex(item.getForm()) != -1) {
                    secondaryPosition = getCurrentSoundIndex();
                }
                setCurrentDictionary(savedId);
            }
        }
        // The next fallback is the helper lookup in whichever list is current.
        if (secondaryPosition == -1) {
            secondaryPosition = resolveIndex(item, item.getForm());
        }
        List displayLists = registry.getAdditionalInfoLists();
        // As a last step, for lists outside the additional-info set, this switches to the
        // direction's dictionary list and retries the helper there. That list stays current;
        // restoreWordState switches back afterwards.
        if (secondaryPosition == -1 && displayLists != null && !displayLists.contains(item.getMatchIndex())) {
            if (bounds == null) {
                bounds = registry.findId(item.getRange());
            }
            if (bounds != null && registry.getDictionaryLists().contains(bounds)) {
                setCurrentDictionary(bounds.intValue());
                secondaryPosition = resolveIndex(item, item.getForm());
            }
        }
        item.setPage(secondaryPosition);
    }

    /**
     * True only if the first DICTIONARY-type list has a later DICTIONARY list with source and
     * target swapped. For example, de to en at list 0 and en to de at list 3 give true. The answer
     * is computed once and cached.
     */
    public final boolean hasPairedDictionary() {
        if (pairedCache == null) {
            WordListEntry info = null;
            int count = getListCount();
            int currentIndex;
            for (currentIndex = 0; currentIndex < count; currentIndex++) {
                info = getWordListInfo(currentIndex);
                if (info.getType() == JNIEngine.eWordListType.DICTIONARY) {
                    break;
                }
            }

            // currentIndex equal to count means no DICTIONARY list exists at all, so there is
            // nothing to pair.
            if (currentIndex < count) {
                int sourceId = AppHelper.packFourCharsToInt(info.getSourceLanguage());
                int targetId = AppHelper.packFourCharsToInt(info.getTargetLanguage());
                int i;
                for (i = currentIndex + 1; i < count; ++i) {
                    WordListEntry other = getWordListInfo(i);
                    if (other.getType() == JNIEngine.eWordListType.DICTIONARY
                            && AppHelper.packFourCharsToInt(other.getSourceLanguage()) == targetId
                            && AppHelper.packFourCharsToInt(other.getTargetLanguage()) == sourceId) {
                        break;
                    }
                }
                pairedCache = i < count;
            } else {
                pairedCache = false;
            }
        }
        return pairedCache;
    }

    public final int findPrefixIndex(String prefix) {
        synchronized (this.engine) {
            return this.engine.getMostSimilarWordByText(prefix);
        }
    }

    public final int compareIgnoreCase(String first, String second) {
        synchronized (this.engine) {
            return this.engine.compareStringsIgnoreCase(first, second);
        }
    }

    /**
     * Both language codes are read inside one lock, so they come from the same current list.
     */
    public final Direction getCurrentDirection() {
        synchronized (this.engine) {
            int currentIndex = getCurrentIndex();
            return new Direction(AppHelper.packFourCharsToInt(this.engine.getWordEntry(currentIndex).getSourceLanguage()), AppHelper.packFourCharsToInt(this.engine.getWordEntry(currentIndex).getTargetLanguage()));
        }
    }

    public final WordListEntry getWordListInfo(int index) {
        synchronized (this.engine) {
            return this.engine.getWordEntry(index);
        }
    }

    public final int getCurrentSourceLanguageId() {
        return this.getSourceLanguageId(this.getCurrentIndex());
    }

    /**
     * The argument is compared with the ISO code of a list's source language. With paired
     * dictionaries, the registry's first dictionary list is selected, and the second is selected
     * if the first list's source code differs. Without them, the current list is kept. In both
     * cases the index of the list left current is returned.
     */
    public final int selectWordListForWord(String word) {
        boolean hasPaired = hasPairedDictionary();
        if (hasPaired) {
            setCurrentDictionary(((Integer) registry.getDictionaryLists().get(0)).intValue());
            if (!TextUtils.equals(word, getCurrentDirection().getFirst().isoCode)) {
                setCurrentDictionary(((Integer) registry.getDictionaryLists().get(1)).intValue());
                return getCurrentIndex();
            }
        }
        return getCurrentIndex();
    }

    // Returns the word's forms known to the morphology, or null when the two words count as the same.
    public final HashSet collectWordForms(String word, String other) {
        // Without paired dictionaries, the other language's morphology may be used when the
        // current one knows no forms for a token; with them, only the current language's
        // morphology is used.
        boolean unpaired = !hasPairedDictionary();
        HashSet<String> set = new HashSet<String>();
        if (compareIgnoreCase(word, other) == 0) {
            set = null;
        } else {
            LinkedList<String> variants = getWordVariants(word);
            MorphologyState slot = getCurrentSlot();
            MorphologyState otherSlot;
            // otherSlot is whichever ready slot in the chain is not the one for the current
            // language: the next slot if the head matched, or the head otherwise.
            if (currentSlot != null && currentSlot.isReady()) {
                if (slot == currentSlot) {
                    if (currentSlot.getNext() != null && currentSlot.getNext().isReady()) {
                        otherSlot = currentSlot.getNext();
                    } else {
                        otherSlot = null;
                    }
                } else {
                    otherSlot = currentSlot;
                }
            } else {
                otherSlot = null;
            }
            // With no morphology for the current language, and no usable second slot, the plain
            // tokens are the result.
            if (slot == null && (otherSlot == null || !unpaired)) {
                set.addAll(variants);
            } else {
                EngineWrapper primary = slot == null ? null : slot.getEngine();
                EngineWrapper secondary = otherSlot == null ? null : otherSlot.getEngine();
                HashSet<String> forms = new HashSet<String>();
                // Each token adds its base forms plus every form of those bases, taken from the
                // engine that found them; a token no engine knows is added as it stands.
                for (String variant : variants) {
                    MorphForm[] bases = null;
                    if (primary != null) {
                        bases = primary.getForms(variant);
                    }
                    boolean fromPrimary;
                    if (bases != null && bases.length != 0 || secondary == null || !unpaired) {
                        fromPrimary = true;
                    } else {
                        bases = secondary.getForms(variant);
                        fromPrimary = false;
                    }
                    if (bases != null && bases.length != 0) {
                        for (MorphForm base : bases) {
                            forms.add(base.baseForm);
                            HashSet related;
                            if (fromPrimary) {
                                related = primary.getWordForms(base.baseForm);
                            } else {
                                related = secondary.getWordForms(base.baseForm);
                            }
                            if (related != null) {
                                forms.addAll(related);
                            }
                        }
                        continue;
                    }
                    forms.add(variant);
                }
                // A single token counts as the same as other if any collected form equals other
                // ignoring case, and then null is returned.
                if (variants.size() == 1) {
                    Iterator<String> iterator = forms.iterator();
                    while (iterator.hasNext()) {
                        if (compareIgnoreCase(iterator.next(), other) == 0) {
                            return null;
                        }
                    }
                }
                set.addAll(forms);
                set.addAll(variants);
                LinkedList<String> otherVariants = getWordVariants(other);
                // For several tokens, the two strings count as the same when other has the same
                // number of tokens and every distinct token of other matches a collected form.
                // Because matched is a set, other "go go" gives size 1 against two tokens and does
                // not match.
                if (variants.size() > 1 && otherVariants.size() == variants.size()) {
                    HashSet<String> matched = new HashSet<String>(otherVariants.size());
                    for (String otherVariant : otherVariants) {
                        for (String form : forms) {
                            if (compareIgnoreCase(form, otherVariant) == 0) {
                                matched.add(otherVariant);
                            }
                        }
                    }
                    if (matched.size() == variants.size()) {
                        set = null;
                    }
                }
            }
        }
        return set;
    }

    /**
     * The previous translation is cleared before the new one starts, inside one lock so no other
     * call can read in between.
     */
    public final void translateWord(int index) {
        synchronized (this.engine) {
            this.engine.clearTranslate();
            this.engine.translateWord(index);
        }
    }

    public final int getCurrentIndex() {
        synchronized (this.engine) {
            return this.engine.getCurrentWordList();
        }
    }

    /**
     * Returns null when no morphology exists for the current source language. Longer input is cut
     * to its first 64 characters before analysis.
     */
    public final SearchResult searchWord(String word) {
        MorphologyState currentSlot = this.getCurrentSlot();
        if(currentSlot != null) {
            if(word.length() > 64) {
                word = word.substring(0, 64);
            }

            return currentSlot.analyze(word, this);
        }
        else {
            return null;
        }
    }

    public final synchronized DictionaryHelper getWordHelper(int id) {
        return this.wordSource == null ? null : this.wordSource.getHelperById(id);
    }

    /**
     * Starts at the exact index, or else at the most similar entry, and returns -1 if both fail or
     * the start entry differs from read ignoring case.
     */
    public final int findIndexWithPrefix(String read) {
        int matchIndex = -1;
        synchronized (this.engine) {
            int currentIndex = this.findExactIndex(read);
            if(currentIndex == -1) {
                currentIndex = this.findIndexOfWord(read);
                if(currentIndex == -1) {
                    return matchIndex;
                }
            }

            String text = this.getWordText(currentIndex);
            if(this.compareIgnoreCase(read, text) == 0) {
                matchIndex = currentIndex;
                // Walks forward through the run of entries equal to read ignoring case, looking
                // for one that matches exactly. For example, with "Rom" at 0 and "rom" at 1, the
                // input "rom" starts at 0 and returns 1. If no exact match is found, the start
                // index is returned.
                boolean match;
                while(true) {
                    if(text != null && text.equals(read)) {
                        match = true;
                        break;
                    }
                    matchIndex++;
                    if(matchIndex < this.getDictionarySize()) {
                        text = this.getWordText(matchIndex);
                        if(this.compareIgnoreCase(text, read) == 0) {
                            continue;
                        }
                    }
                    match = false;
                    break;
                }

                if(!match) {
                    matchIndex = currentIndex;
                }
            }

            return matchIndex;
        }
    }

    public final AlphabetType getAlphabetType(int wordIndex) {
        synchronized (this.engine) {
            return this.engine.getAlphabetType(wordIndex);
        }
    }

    public final WordListEntry getCurrentWordList() {
        synchronized (this.engine) {
            return this.engine.getWordEntry(this.getCurrentIndex());
        }
    }

    public final EngineStats getEngineStats() {
        synchronized (this.engine) {
            return this.engine.createTextSource();
        }
    }

    public final AlphabetType getAlphabetTypeByText(String name) {
        synchronized (this.engine) {
            return this.engine.getAlphabetTypeByText(name);
        }
    }

    public final void setIndex(int index) {
        synchronized (this.engine) {
            this.engine.setCatalog(index);
        }
    }

    /**
     * The search runs within the list that is current when it is called.
     */
    public final int doWildCardSearch(String word) {
        int index;

        synchronized (this.engine) {
            index = this.getCurrentIndex();
            return this.engine.doWildCardSearch(index, word);
        }
    }

    /**
     * Returns the engine's major and minor dictionary version joined by a dot.
     */
    public final String getVersion() {
        synchronized (this.engine) {
            return (this.engine.getDictionaryMajorVersion() + ".") + this.engine.getDictionaryMinorVersion();
        }
    }

    public final boolean isEntryValid(int index) {
        synchronized (this.engine) {
            return this.engine.isListSorted(index);
        }
    }

    public final int doFullTextSearch(String text) {
        synchronized (this.engine) {
            return this.engine.doFullTextSearch(text);
        }
    }

    public final ArrayList getStyleInfo() {
        synchronized (this.engine) {
            return this.engine.getStyleInfo();
        }
    }

    public final boolean hasHierarchy(int index) {
        synchronized (this.engine) {
            return this.engine.hasHierarchy(index);
        }
    }

    public final int doAnagramSearch(String query) {
        synchronized (this.engine) {
            return this.engine.doAnagramSearch(query);
        }
    }

    public final JNIEngine.eWordListType getCurrentWordListType() {
        return this.getWordListType(this.getCurrentIndex());
    }

    public final void setPosition(int position) {
        synchronized (this.engine) {
            this.engine.setRegistrationMode(position);
        }
    }

    public final int doFuzzySearch(String query) {
        synchronized (this.engine) {
            return this.engine.doFuzzySearch(query);
        }
    }

    /**
     * The helper is looked up by the current list's source language, so the result changes when
     * the current list changes.
     */
    public final synchronized DictionaryHelper getCurrentHelper() {
        return this.wordSource == null ? null : this.wordSource.getHelperForLanguage(this.getCurrentSourceLanguageId());
    }

    /**
     * Holds this object's monitor and then the engine's, the same order used by getCurrentHelper
     * when it reads the source language.
     */
    public final synchronized byte[] getWordPicture(int index) {
        byte[] engineData;
        synchronized(this.engine) {
            engineData = this.engine.getWordPicture(index);
        }
        return engineData;
    }

    public final int getDictionarySize() {
        synchronized (this.engine) {
            return this.engine.getWordCount();
        }
    }

    public final synchronized BitmapDrawable getWordIcon(int index) {
        return this.loadIcon(index);
    }

    /**
     * The morphology native handle is passed along and may be null.
     */
    public final Object[] getWordInfo(String word) {
        synchronized (this.engine) {
            return this.engine.prepareSortingQuery(word, this.getNativeEngine());
        }
    }

    public final int getRealGlobalIndex(int index) {
        synchronized (this.engine) {
            return this.engine.getRealGlobalIndex(index);
        }
    }

    public final int doSpellingSearch(String query) {
        synchronized (this.engine) {
            return this.engine.doSpellingSearch(query);
        }
    }

    /**
     * Clears the catalog with -1, the same step restoreWordState takes before it replays a path.
     */
    public final Dictionary resetToDefault() {
        synchronized (this.engine) {
            this.engine.setCatalog(-1);
            return this;
        }
    }

    public final int getListCount() {
        synchronized (this.engine) {
            return this.engine.getListCount();
        }
    }

    public final int getRealListIndex(int index) {
        synchronized (this.engine) {
            return this.engine.getRealListIndex(index);
        }
    }

    public final boolean switchDirection(String search) {
        synchronized (this.engine) {
            return this.engine.switchDirection(search);
        }
    }

    public final void resetSearch() {
        synchronized (this.engine) {
            this.engine.resetSearch();
        }
    }

    public final boolean isSeparator(int index) {
        synchronized (this.engine) {
            return this.engine.isSeparator(index);
        }
    }

    /**
     * restoreWordState saves this path and replays it through applyIndices, and buildWordItem
     * stores it in each item.
     */
    public final ArrayList getCurrentPath() {
        synchronized (this.engine) {
            return this.engine.getCurrentPath();
        }
    }

    /**
     * Switches the current list to the other translation direction.
     */
    public final boolean toggleDirection() {
        synchronized (engine) {
            return engine.switchCurrentDirection();
        }
    }

    public final boolean isMixedList(int index) {
        synchronized (engine) {
            return engine.isMixedList(index);
        }
    }

    public final int getEntryIndex() {
        synchronized (this.engine) {
            return this.engine.getRegistrationMode();
        }
    }

    public final boolean isLoaded() {
        synchronized (this.engine) {
            return this.engine.isOpen();
        }
    }

    /**
     * Created on first use and reused on later calls.
     */
    public final ImageSource getImageSource() {
        if(this.imageSource == null) {
            this.imageSource = new ImageResourceLoader(this);
        }

        return this.imageSource;
    }

    /**
     * Uses Java lowercasing in the default locale and ordinary string ordering, unlike
     * compareIgnoreCase, which uses the engine's comparison.
     */
    public int strWCMP(String base, String comparePattern) {
        return base.toLowerCase().compareTo(comparePattern.toLowerCase());
    }

    /**
     * Null when no morphology slot matches the current source language.
     */
    public final EngineStatistics getEngineInfo() {
        EngineStatistics engineInfo = null;
        MorphologyState currentSlot = this.getCurrentSlot();
        if(currentSlot != null) {
            engineInfo = currentSlot.getEngine().getInfo();
        }

        return engineInfo;
    }

    /**
     * The head slot is used if it is ready and its language equals the current list's source
     * language. Otherwise the next slot is used if it is ready and matches. If the head is not
     * ready, null is returned even when the next slot is ready.
     */
    public final MorphologyState getCurrentSlot() {
        if(currentSlot != null && currentSlot.isReady()) {
            return AppHelper.packFourCharsToInt(currentSlot.getEngine().getInfo().getLanguage()) == getCurrentSourceLanguageId() ? currentSlot : ((currentSlot.getNext() != null && currentSlot.getNext().isReady()) ? ((AppHelper.packFourCharsToInt(currentSlot.getNext().getEngine().getInfo().getLanguage()) == getCurrentSourceLanguageId()) ? currentSlot.getNext() : null) : null);
        }
        return null;
    }
}
