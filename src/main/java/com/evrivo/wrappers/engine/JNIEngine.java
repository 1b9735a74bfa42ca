/*
 * Wraps one native dictionary engine behind Java methods. Most of them forward to a Native object
 * and pass its getId value as the first argument. A caller opens a dictionary file with open, may
 * pick a word list, catalog or direction, then runs searches, lookups, sound and picture calls
 * against the current list, and finally calls close. The only Java-side state is the Native object
 * and an opened flag that open and close keep in step. A few methods add logic of their own:
 * picture decoding and scaling, an index range check, and a two-step text lookup.
 */
package com.evrivo.wrappers.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.evrivo.jni.engine.Native;

import java.util.ArrayList;
import java.util.LinkedList;

public final class JNIEngine {

    /**
     * Kinds of word lists; the engine gives a list's kind as the ordinal.
     */
    public enum eWordListType {
        /**
         * Positions matter, since the native list kind is read as an ordinal; inserting or
         * reordering constants changes which kind every list maps to.
         */
        DICTIONARY,
        ADDITIONAL_INFO,
        FULL_SEARCH_TEXT,
        FULL_TEXT_AUXILIARY,
        MORPHOLOGY_ARTICLES,
        IN_APP,
        HIDDEN,
        REGULAR_SEARCH
    }

    /**
     * Set in the constructor and not reassigned in this class; every forwarding method reads its
     * id afresh on each call instead of keeping a copy.
     */
    Native nativeEngine;

    /**
     * Volatile so that isOpen, if called from another thread, sees the latest value written by
     * open or close.
     */
    private volatile boolean opened;

    public JNIEngine() {
        // The field holds no value yet when the constructor runs, so each JNIEngine gets its own
        // Native object.
        if(nativeEngine == null)
            nativeEngine = new Native();
    }

    public final int setCurrentWordList(int list) {
        return nativeEngine.setCurrentWordlist(nativeEngine.getId(), list);
    }

    public final int getScrollIndex(int id, String queryText) {
        return nativeEngine.getScrollIndex(nativeEngine.getId(), id, queryText);
    }

    /**
     * The trailing 2 is a fixed argument of the native sort; the list index, query and data array
     * come from the caller.
     */
    public final int sortSearchResults(int listIndex, String query, Object[] underlyingData) {
        return nativeEngine.sortSearchListRelevant(nativeEngine.getId(), listIndex, query, underlyingData, 2);
    }

    public final int compareStrings(String first, String second) {
        return nativeEngine.strCmpA(first, second);
    }

    public final BitmapDrawable getWordPictureDrawable(int word, int maxSource, float aspect) {
        // The word's picture bytes are fetched with the same fixed 100 that getWordPicture passes;
        // a null answer ends the method with a null result.
        byte[] wordPicture = nativeEngine.getWordPicture(nativeEngine.getId(), word, 100);
        if(wordPicture == null)
            return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(wordPicture, 0, wordPicture.length);
        // Find bitmap size:
        if(bitmap.getWidth() <= maxSource && bitmap.getHeight() <= maxSource)
            maxSource = bitmap.getWidth();
        // The compound assignment multiplies as a float and truncates back to int. Example: an
        // 80x60 bitmap with maxSource 200 fits, so the side becomes 80, and aspect 1.5 gives 120.
        // A 300x100 bitmap does not fit, keeps 200, and becomes 300.
        maxSource *= aspect;
        // Width and height are both maxSource, so the drawable is square whatever the source
        // proportions; true asks for filtered scaling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxSource, maxSource, true);
        // The source bitmap is recycled once the scaled copy exists, unless the scaling handed
        // back the source itself (same size). It must not be used after this line.
        if(scaledBitmap != bitmap)
            bitmap.recycle();
        return new BitmapDrawable(scaledBitmap);

    }

    public final String getWordByIndex(int word, int field) {
        return nativeEngine.getWordByIndex(nativeEngine.getId(), word, field);
    }

    public final String getWordByListIndex(int index, int position, int module) {
        return nativeEngine.getWordByIndexByListIndex(nativeEngine.getId(), index, position, module);
    }

    public final String prepareFullTextQuery(String query, int anagram, Object anObject) {
        return nativeEngine.prepareQueryForFullTextSearch(nativeEngine.getId(), query, anagram, anObject);
    }

    public final void close() {
        // Cleared before the native close, so isOpen already reports false while the close runs.
        opened = false;
        if(nativeEngine != null)
            nativeEngine.close(nativeEngine.getId());
    }

    public final void setHandler(Handler handler) {
        nativeEngine.setHandler(handler);
    }

    public final void open(String dictionaryPath, long offset) throws Exception {
        // Reset first, so a failed reopen leaves isOpen false even if an earlier open succeeded.
        opened = false;
        int result = nativeEngine.open(dictionaryPath, nativeEngine.getId(), offset);
        // Any nonzero native result counts as failure, and its code travels only in the exception
        // message.
        if(result != 0)
            throw new Exception("errorId = " + result);
        opened = true;
    }

    /**
     * True between a successful open and close.
     */
    public final boolean isOpen() {
        return opened;
    }

    /**
     * The index offset entries away from index in the current list, or -1 outside the list.
     */
    public final int getIndexOffset(int index, int offset) {
        // Example with 10 words in the current list: index 8 and offset 1 give 9. Offset 2 gives
        // 10, which is out of range, so -1. Index 2 with offset -3 also gives -1. The count is
        // asked of the native engine on every call, so the bound follows whichever list is
        // current.
        int result = index + offset;
        return result >= 0 && result < getWordCount() ? result : -1;
    }

    public final void setSpeexBuffer(byte[] buffer, int size) {
        nativeEngine.setSpeexBuffer(buffer, size);
    }

    public final boolean hasSound(String word) {
        return nativeEngine.IsWordHasSound(nativeEngine.getId(), word);
    }

    public final Object[] prepareSortingQuery(String query, Object underlyingObject) {
        return nativeEngine.prepareQueryForSortingSearchResults(nativeEngine.getId(), query, underlyingObject);
    }

    public final int getId() {
        return nativeEngine.getId();
    }

    public final int setCatalog(int catalogNo) {
        return nativeEngine.setCatalog(nativeEngine.getId(), catalogNo);
    }

    public final int playSound(int wordNum, int soundNum) {
        // Only the word and sound numbers come from the caller; the 1 and -1 between them are
        // fixed.
        return nativeEngine.playSoundByIndex(nativeEngine.getId(), wordNum, 1, -1, soundNum);
    }

    public final int getIdByLink(int field, int listNo, int direction) {
        return nativeEngine.getIdByLink(nativeEngine.getId(), field, listNo, direction);
    }

    public final int doWildCardSearch(int listIndex, String query) {
        // The fixed 400 is also passed by the fuzzy and full-text searches; the trailing true and
        // null are fixed here as well.
        return nativeEngine.prepareQueryAndDoWildCardSearch(nativeEngine.getId(), listIndex, query, 400, true, null);
    }

    public final int compareStringsIgnoreCase(String first, String second) {
        // A max of 0 compares the whole strings.
        return nativeEngine.strICmp(first, second, 0);
    }

    public final boolean playSoundByText(String text) {
        return nativeEngine.PlaySoundByText(nativeEngine.getId(), text);
    }

    public final int getListCount() {
        return nativeEngine.getNumberOfList(nativeEngine.getId());
    }

    public final AlphabetType getAlphabetTypeByText(String text) {
        // The native int is mapped through AlphabetType.fromValue, the same mapping
        // getAlphabetType uses for a list index.
        return AlphabetType.fromValue(nativeEngine.getAlphabetTypeByText(nativeEngine.getId(), text));
    }

    /**
     * Unlike most methods here it passes no engine id to the native call.
     */
    public final String getDictionaryText(int language, int textId) {
        // Callers pass the language first; the engine takes the text key first.
        return nativeEngine.getDictionaryLocalizedText(textId, language);
    }

    public final boolean hasHierarchy(int currentWord) {
        return nativeEngine.hasHierarchy(nativeEngine.getId(), currentWord);
    }

    public final int getWordCount() {
        return nativeEngine.getNumberOfWords(nativeEngine.getId());
    }

    public final int getWordIndexByText(String word) {
        // The extended lookup runs first. Only a negative result falls back to the plain lookup,
        // whose answer is returned as it is, negative or not.
        int index = nativeEngine.getWordByTextExtended(nativeEngine.getId(), word);
        if(index < 0)
            index = nativeEngine.getWordByText(nativeEngine.getId(), word);
        return index;
    }

    public final boolean isListSorted(int listId) {
        return nativeEngine.isListSorted(nativeEngine.getId(), listId);
    }

    public final int getCurrentWordList() {
        return nativeEngine.getCurrentWordList(nativeEngine.getId());
    }

    public final int getWordByTextExtended(String text) {
        return nativeEngine.getWordByTextExtended(nativeEngine.getId(), text);
    }

    public final byte[] getWordPicture(int index) {
        // Raw picture bytes, fetched with the same fixed 100, with no decoding or scaling.
        return nativeEngine.getWordPicture(nativeEngine.getId(), index, 100);
    }

    public final int getMostSimilarWordByText(String text) {
        return nativeEngine.getMostSimilarWordByText(nativeEngine.getId(), text);
    }

    public final AlphabetType getAlphabetType(int index) {
        return AlphabetType.fromValue(nativeEngine.getAlphabetType(nativeEngine.getId(), index));
    }

    public final ArrayList getCurrentPath() {
        return nativeEngine.getCurrentPath(nativeEngine.getId());
    }

    public final int getCurrentWordPictureIndex() {
        return nativeEngine.getCurrentWordPictureIndex(nativeEngine.getId());
    }

    public final int getWordByShowAndPartOfSpeech(String showAndPartOfSpeech) {
        return nativeEngine.getWordByShowAndPartOfSpeech(nativeEngine.getId(), showAndPartOfSpeech, null, true);
    }

    public final void translateWord(int markup) {
        nativeEngine.translateWord(nativeEngine.getId(), markup);
    }

    public final int getCurrentWordSoundIndex() {
        return nativeEngine.getCurrentWordSoundIndex(nativeEngine.getId());
    }

    public final int doFuzzySearch(String query) {
        // Same fixed 400 as the wildcard and full-text searches, followed by a fixed 0.
        return nativeEngine.doFuzzySearch(nativeEngine.getId(), query, 400, 0);
    }

    public final WordListEntry getWordEntry(int index) {
        // Each call returns a new entry tied to this engine and the index; DictionaryLookup passes
        // list indexes here and reads each entry's type and dictionary index.
        return new EngineWordListEntry(this, index);
    }

    public final int doAnagramSearch(String query) {
        return nativeEngine.doAnagramSearch(nativeEngine.getId(), query);
    }

    public final ArrayList getStyleInfo() {
        return nativeEngine.getStyleInfo(nativeEngine.getId());
    }

    public final void setRegistrationMode(int mode) {
        nativeEngine.setRegistrationMode(nativeEngine.getId(), mode);
    }

    public final int getRealGlobalIndex(int index) {
        return nativeEngine.getRealGlobalIndex(nativeEngine.getId(), index);
    }

    public final int doSpellingSearch(String query) {
        return nativeEngine.doSpellingSearch(nativeEngine.getId(), query);
    }

    public final void resetSearch() {
        nativeEngine.resetSearch(nativeEngine.getId());
    }

    public final int getCurrentGlobalIndex() {
        return nativeEngine.getCurrentGlobalIndex(nativeEngine.getId());
    }

    public final int doFullTextSearch(String query) {
        return nativeEngine.doFullTextSearch(nativeEngine.getId(), query, 400);
    }

    public final int getRealListIndex(int index) {
        return nativeEngine.getRealListIndex(nativeEngine.getId(), index);
    }

    public final int getRealVariantIndex(int index) {
        return nativeEngine.getRealVariantIndexByTypeVariant(nativeEngine.getId(), index);
    }

    public final boolean switchCurrentDirection() {
        return nativeEngine.switchCurrentDirection(nativeEngine.getId());
    }

    public final boolean switchDirection(String direction) {
        return nativeEngine.switchDirection(nativeEngine.getId(), direction);
    }

    public final int getSoundIndexByText(String text) {
        return nativeEngine.getSoundIndexByText(nativeEngine.getId(), text);
    }

    public final EngineStats createTextSource() {
        // Each call returns a new adapter that resolves localized names through this engine's
        // getDictionaryText.
        return new TextSourceAdapter(this);
    }

    public final boolean isMixedList(int currentWordList) {
        return nativeEngine.isMixedList(nativeEngine.getId(), currentWordList);
    }

    public final int getRegistrationMode() {
        return nativeEngine.getRegistrationMode(nativeEngine.getId());
    }

    public final String getMixedLanguages(int listId) {
        return nativeEngine.getMixedLanguages(nativeEngine.getId(), listId);
    }

    public final LinkedList tokenizeString(String string) {
        return nativeEngine.tokenizeStringByDatabaseDelims(nativeEngine.getId(), string);
    }

    public final int getDictionaryMajorVersion() {
        return nativeEngine.getDictionaryMajorVersion(nativeEngine.getId());
    }

    public final boolean isSeparator(int typeword) {
        return nativeEngine.isSeparator(nativeEngine.getId(), typeword);
    }

    public final int getDictionaryMinorVersion() {
        return nativeEngine.getDictionaryMinorVersion(nativeEngine.getId());
    }

    public final int getLanguageFrom() {
        return nativeEngine.getLanguageFrom(nativeEngine.getId());
    }

    public final void clearTranslate() {
        nativeEngine.clearTranslate(nativeEngine.getId());
    }

}
