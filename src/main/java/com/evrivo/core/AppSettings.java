/*
 * Holds app-wide settings and search state in static fields. load() reads them from the "Settings"
 * preferences file and the default shared preferences, and save() or saveSearchState() writes them
 * back. Per-product keys are built by appending the product id to the key name, and load() moves
 * values from older unsuffixed keys onto those keys before reading them. Block visibility states
 * live in a JSON array that saveBlockStates() merges and persists at once, as setHideBlocks() does
 * for its flag. Several accessors are not synchronized, unlike most others. save() and
 * saveSearchState() read searchType.key, so searchType must have been set by load() or
 * setSearchType() first.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.search.SearchType;

import de.welbevex.woerterbuecher.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class AppSettings {

    private static int listMode;
    private static String searchWord;
    private static int storageSound;
    private static boolean hasResults;
    private static boolean hasMorphology;
    private static int fontSize;
    private static int textSize;
    private static int activeListIndex;
    private static String activeFtsListName;
    private static WordItem currentWord;
    private static SpannableStringBuilder highlightedText;
    private static boolean settingsLoaded;

    private static boolean hideBlocks;
    /**
     * One int per block index; hasDisabledBlock() treats 0 as disabled. Starts empty until load()
     * replaces it with the stored array, or with ten 1s when nothing is stored.
     */
    private static JSONArray blockStates = new JSONArray();

    private static int pendingCount;
    /**
     * Defaults to true here, in reset() and in load(), so the keyboard is shown unless a false
     * value was saved.
     */
    private static boolean showLoadKeyboard = true;

    private static SearchType searchType;

    /**
     * Resets memory only: no preference is written. blockStates is left as it is, so block states
     * survive a reset.
     */
    public static void reset() {
        listMode = 0;
        searchWord = null;
        storageSound = 0;
        hasResults = false;
        hasMorphology = false;
        pendingCount = 0;
        showLoadKeyboard = true;
        highlightedText = null;
        currentWord = null;
        fontSize = 0;
        textSize = 0;
        settingsLoaded = false;
        activeListIndex = 0;
        activeFtsListName = null;
        searchType = null;
        hideBlocks = false;
    }

    synchronized public static void setListMode(int mode) {
        listMode = mode;
    }

    synchronized public static void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // migrate the legacy key to the per-product key
        if( preferences.contains("StorageSound") && !preferences.contains("StorageSound_"+LaunchApplication.getProduct().productId) ) {
            // The legacy value is copied but the legacy key is kept, unlike the list-index
            // migration below, which removes it.
            preferences.edit().putInt("StorageSound_"+LaunchApplication.getProduct().productId,
                    preferences.getInt("StorageSound", 1)).commit();
        }
        // 1 is used when neither the per-product key nor the legacy key exists.
        storageSound = preferences.getInt("StorageSound_"+LaunchApplication.getProduct().productId, 1);

        showLoadKeyboard = preferences.getBoolean("ShowLoadKeyboard", true);

        //  SearchWord
        searchWord = preferences.getString("SearchWord", "");

        // Falls back once to a word kept under "TranslationWord" in PREFS_STATE. It is removed
        // there and saved as SearchWord, so later loads read it from "Settings".
        if( ((searchWord.length()) == 0) && context.getSharedPreferences("PREFS_STATE", Context.MODE_PRIVATE)  .contains("TranslationWord") ) {

            searchWord = context.getSharedPreferences("PREFS_STATE", Context.MODE_PRIVATE).getString("TranslationWord", "");

            context.getSharedPreferences("PREFS_STATE", Context.MODE_PRIVATE)
                    .edit().remove("TranslationWord").commit();

            preferences.edit().putString("SearchWord", searchWord).commit();
        }
        Resources res = context.getResources();
        int maxLength = res.getInteger(R.integer.dict_max_length_input);
        // Stored words longer than the resource limit are cut, e.g. with a limit of 50 a
        // 60-character word keeps its first 50 characters.
        if(searchWord.length()>maxLength){
            searchWord = searchWord.substring(0, maxLength);
        }

        // migrate the legacy key to the per-product key
        if( preferences.contains("activeListIndex") && !preferences.contains("activeListIndex_"+LaunchApplication.getProduct().productId) ) {
            preferences.edit()
                    .putInt("activeListIndex_"+LaunchApplication.getProduct().productId, preferences.getInt("activeListIndex", -1))
                    .remove( "activeListIndex" )
                    .commit();
        }

        // -1 marks that no list index was ever stored for this product.
        activeListIndex = preferences.getInt("activeListIndex_"+LaunchApplication.getProduct().productId, -1 );
        activeFtsListName = preferences.getString("activeFTSListName_"+LaunchApplication.getProduct().productId, null);
        searchType = SearchType.fromKey(preferences.getString("activeSearchType_"+LaunchApplication.getProduct().productId, SearchType.DEFAULT.key));
        settingsLoaded = true;

        // Block settings come from the default preferences of the application instance, not from
        // the passed context.
        hideBlocks = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getBoolean("hide_blocks", false);

        String blockStatesStr = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getString("switch_blocks_states", "[1,1,1,1,1,1,1,1,1,1]");
        // If the stored string is not a valid JSON array, blockStates keeps its previous contents.
        try {
            blockStates = new JSONArray(blockStatesStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to whatever preferences object the caller passes; commit() writes synchronously
     * before returning.
     */
    synchronized public static void save(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("SearchWord", getSearchWord());

        editor.putInt("StorageSound_"+LaunchApplication.getProduct().productId, getStorageSound());

        editor.putBoolean("ShowLoadKeyboard", getShowLoadKeyboard());
        editor.putInt("activeListIndex_"+LaunchApplication.getProduct().productId, activeListIndex);
        editor.putString("activeFTSListName_"+LaunchApplication.getProduct().productId, activeFtsListName);
        editor.putString("activeSearchType_"+LaunchApplication.getProduct().productId, searchType.key);

        editor.commit();
    }

    public static void setCurrentWord(WordItem currentWord) {
        AppSettings.currentWord = currentWord;
    }

    public static void setSearchType(SearchType searchType) {
        AppSettings.searchType = searchType;
    }

    synchronized public static String getSearchWord() {
        return searchWord;
    }

    synchronized public static void setSearchWord(String searchWord) {
        AppSettings.searchWord = searchWord;
    }

    synchronized public static void setHasResults(boolean hasResults) {
        AppSettings.hasResults = hasResults;
    }

    synchronized public static void setFontSize(int fontSize) {
        AppSettings.fontSize = fontSize;
    }

    synchronized public static void loadFontSize(Context context) {
        // When no font size is stored, the primary offset from com.evrivo.dictionary.AppSettings
        // is the default.
        setFontSize(PreferenceManager.getDefaultSharedPreferences(context).getInt("font_size", com.evrivo.dictionary.AppSettings.getInstance().getPrimaryOffset()));
    }

    /**
     * Writes only the search-related subset: unlike save(), it leaves the sound storage and
     * keyboard flag untouched.
     */
    synchronized public static void saveSearchState(SharedPreferences prefs) {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("SearchWord", getSearchWord());

        editor.putInt("activeListIndex_"+LaunchApplication.getProduct().productId, activeListIndex);
        editor.putString("activeFTSListName_"+LaunchApplication.getProduct().productId, activeFtsListName);
        editor.putString("activeSearchType_"+LaunchApplication.getProduct().productId, searchType.key);
        editor.commit();
    }

    public static void setActiveFtsListName(String activeFtsListName) {
        AppSettings.activeFtsListName = activeFtsListName;
    }

    synchronized public static void setHasMorphology(boolean hasMorphology) {
        AppSettings.hasMorphology = hasMorphology;
    }

    synchronized public static boolean getHasResults() {
        return hasResults;
    }

    synchronized public static void setTextSize(int textSize) {
        AppSettings.textSize = textSize;
    }

    synchronized public static void loadTextSize(Context context) {
        setTextSize(PreferenceManager.getDefaultSharedPreferences(context).getInt("text_size", com.evrivo.dictionary.AppSettings.getInstance().getSecondaryOffset()));
    }

    /**
     * Merges the given JSON array into blockStates entry by entry. Negative or non-integer entries
     * keep the old value, e.g. stored [1,1,1] with input [0,-1] becomes [0,1,1]. Unparseable input
     * changes and saves nothing.
     */
    public static void saveBlockStates(String blockStates){
        try {
            JSONArray blockStatesAr = new JSONArray(blockStates);
            for(int i=0; blockStatesAr.length()>i; i++){
                int state = blockStatesAr.optInt(i, -1);
                if(state>=0) {
                    AppSettings.blockStates.put(i, state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit().putString("switch_blocks_states", AppSettings.blockStates.toString()).commit();
    }

    synchronized public static boolean getHasMorphology() {
        return hasMorphology;
    }

    /**
     * Persists immediately and returns the argument so it can be used inside an expression.
     */
    public static boolean setHideBlocks(boolean b){
        AppSettings.hideBlocks = b;
        PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit()
                .putBoolean("hide_blocks", hideBlocks).commit();
        return b;
    }

    synchronized public static int getStorageSound() {
        return storageSound;
    }

    public static void setActiveListIndex(int activeListIndex) {
        AppSettings.activeListIndex = activeListIndex;
    }

    public static int getBlockState(int blockIdx){
        // An index past the array, a negative index or a non-integer entry all give 0 through the
        // check or optInt's default, so those blocks read as disabled.
        return blockIdx>blockStates.length() ? 0 : blockStates.optInt(blockIdx,0);
    }

    public static WordItem getCurrentWord() {
        return currentWord;
    }

    synchronized public static AppLocale getLocale() {
        return AppLocale.fromName(LaunchApplication.getInstance().getString( R.string.locale ));
    }

    synchronized public static int getFontSize() {
        return fontSize;
    }

    synchronized public static int getTextSize() {
        return textSize;
    }

    synchronized private static boolean getShowLoadKeyboard() {
        return showLoadKeyboard;
    }

    public static int getActiveListIndex() {
        return activeListIndex;
    }

    public static String getActiveFtsListName() {
        return activeFtsListName;
    }

    public static SearchType getSearchType() {
        return searchType;
    }

    public static boolean getHideBlocks() {
        return hideBlocks;
    }

    public static String getBlockStates() {
        return blockStates.toString();
    }

    /**
     * Scans every entry; non-integer entries read as -1 and never count as disabled.
     */
    public static Boolean hasDisabledBlock(){
        boolean hasDisabled = false;
        for(int i=0; i<blockStates.length(); i++){
            int state = blockStates.optInt(i, -1);
            if(state==0){
                hasDisabled = true;
            }
        }
        return hasDisabled;
    }
}
