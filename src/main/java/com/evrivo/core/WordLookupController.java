/*
 * Coordinates dictionary lookups for one screen: it loads dictionaries through a DictionaryLoader,
 * keeps a current and an auxiliary dictionary wrapper, and turns requested words into updates on
 * the progress activity and translator. A word request usually runs lookupWord, then processWord
 * (history, stale marking), then applyWordItem (wrapper selection and list position), then
 * openWord, which posts the heavy work to the thumbnail loader's worker. Requests from other
 * places are sent as Messages to the handler built in the constructor. A one-shot latch released
 * on a successful load gates isReady and position changes. initialize must run before loading, and
 * most methods read dictionaries, progressActivity or taskRunner directly, so they need a
 * successful initDictionaries and an attached progress activity first.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvibex.dictionary.DownloadSelectedActivity;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.TranslateProgressActivity;
import com.evrivo.core.adapter.ItemViewHolder;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.core.loadbase.ContentType;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.search.HistoryTable;
import com.evrivo.core.search.NavigationHistory;
import com.evrivo.exceptions.ContentException;
import com.evrivo.exceptions.EngineException;
import com.evrivo.engine.DictionaryHelper;
import com.evrivo.engine.WordSourceProvider;
import com.evrivo.jni.engine.Native;
import com.evrivo.translation.render.HtmlRenderer;
import com.evrivo.translation.WordTranslator;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WordLookupController {

    /**
     * Single-thread executor created with the controller and stopped with shutdownNow in release;
     * package-private so classes in this package can reach it.
     */
    ExecutorService wordExecutor;
    private final NavigationHistory history;
    /**
     * Starts at count 1 and is counted down once, on the first successful load; waitAndSetPosition
     * blocks on it, and isReady checks that it reached zero.
     */
    private CountDownLatch readyLatch;
    Context appContext;
    /**
     * Written by setPosition and by applyWordItem, which saves the auxiliary wrapper's entry index
     * here before it moves that wrapper's position.
     */
    int lastPosition;
    /**
     * Replaced only when empty or finishing (see attachActivity); openDownloads and
     * FinishWithErrorTask use it.
     */
    Activity activity;
    /**
     * initDictionaries sets this and activeTranslation to the same WordTranslator; applyWordItem
     * casts it to WordTranslator.
     */
    HtmlRenderer translation;
    HtmlRenderer activeTranslation;
    Handler handler;
    final Object lock;
    /**
     * Runs helper sound tasks one at a time in submission order, separate from the worker that
     * opens words.
     */
    private final ExecutorService sequentialExecutor;
    DictionaryManager dictionaries;
    /**
     * Chosen lazily by getCurrentDictionary from the first dictionary; restoreState may replace
     * it, and a reload resets it to null.
     */
    private Dictionary currentDictionary;
    /**
     * applyWordItem and openWord call this without a null check, so it must be set through
     * setProgressActivity before any word is applied.
     */
    TranslateProgressActivity progressActivity;
    DictionaryLoader dictionaryLoader;
    private HistoryTable historyStore;
    /**
     * Created on the first successful load and only has its cache cleared on later loads;
     * runOnWorker posts every worker task here.
     */
    private ThumbnailLoader taskRunner;

    /**
     * Executors, latch and handler exist from construction, but the dictionaries and the task
     * runner do not exist until initDictionaries succeeds.
     */
    public WordLookupController() {
        wordExecutor = Executors.newSingleThreadExecutor();
        history = new NavigationHistory();
        readyLatch = new CountDownLatch(1);
        handler = new SearchMessageHandler(this);
        lock = new Object();
        sequentialExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Must come before initAsync or initDictionaries, because dictionaryLoader is created only
     * here.
     */
    public void initialize(final Context context) {
        appContext = context;
        AppSettings.load(appContext);
        dictionaryLoader = new DictionaryLoader(context);
    }

    /**
     * Loads the dictionaries in the background.
     *
     * @param uiHandler      handler passed to the loading task
     * @param catchException flag passed to the loading task
     */
    public void initAsync(final Handler uiHandler, final boolean catchException) {
        // Starts an InitTask with the catchException flag and passes uiHandler as its execute
        // argument.
        new InitTask(this, catchException).execute(uiHandler);
    }

    /**
     * A saved index of -1 leaves the dictionary selection unchanged. A saved index that is a
     * loaded list switches the current wrapper to it; any other index resets the current wrapper
     * to the first dictionary. Font and text sizes are reloaded in every case.
     */
    private void restoreState() {
        final int activeIndex = AppSettings.getActiveListIndex();
        if (activeIndex != -1) {
            if (dictionaries.getDictionaryLists().contains(activeIndex)) {
                getCurrentDictionary().setCurrentDictionary(activeIndex);
            } else {
                currentDictionary = dictionaries.getFirstDictionary();
            }
        }
        AppSettings.loadFontSize(appContext);
        AppSettings.loadTextSize(appContext);
    }

    /**
     * While a download runs, the download screen opens and a caller that was started for a result
     * finishes. Otherwise DownloadSelectedActivity starts with request code 10, and force_check is
     * true only when isCalledForResult is false.
     */
    public static void openDictionary(Activity activity, boolean isCalledForResult) {
        if (DownloadUtils.isDownloadRunning()) {
            Intent i = DownloadUtils.buildDownloadIntent(activity);
            activity.startActivity(i);
            if (isCalledForResult) {
                activity.finish();
            }
        } else {
            Intent i = new Intent(activity, DownloadSelectedActivity.class);
            i.putExtra("force_check", isCalledForResult == false);
            activity.startActivityForResult(i, 10);
        }
    }

    /**
     * A null item is ignored; otherwise the item is stored as the current word before it is
     * applied.
     */
    static void showWord(final WordLookupController controller, final WordItem item) {
        if (item != null) {
            AppSettings.setCurrentWord(item);
            controller.applyWordItem(item);
        }
    }

    static void refreshTranslateActivity(final WordLookupController controller) {
        final TranslateProgressActivity activity = controller.progressActivity;
        // Only a TranslateActivity is refreshed; other progress activities and a null one are
        // skipped.
        if (activity != null && activity instanceof TranslateActivity) {
            ((TranslateActivity) activity).refresh();
        }
    }

    static void openDownloads(final WordLookupController controller) {
        openDictionary(controller.activity, true);
    }

    /**
     * A live activity already attached is kept and the argument ignored; returns this so calls can
     * be chained.
     */
    public WordLookupController attachActivity(Activity activity) {
        if (this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
        }
        return this;
    }

    /**
     * @return position of currently selected word in the list of words.
     */
    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * sets position of currently selected word in the list of words
     * @param pos position of currently selected word in the list of words.
     */
    public void setPosition(final int pos) {
        // lastPosition always changes, but the wrappers are moved only once a current dictionary
        // exists; the current and the auxiliary wrapper both get the same position.
        lastPosition = pos;
        if (getCurrentDictionary() != null) {
            getCurrentDictionary().setPosition(lastPosition);
            dictionaries.getAuxDictionary().setPosition(lastPosition);
        }
    }

    /**
     * Waits until the dictionaries are loaded, then selects the given position.
     */
    private void waitAndSetPosition(final int position) {
        // If the wait is interrupted, the stack trace is printed and the position is still
        // applied, whether the load finished or not.
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The argument counts from one, so position 1 selects index 0.
        setPosition(position - 1);
    }

    public void playSound(int listIndex, int wordIndex) {
        // getDictionary switches the shared current wrapper to listIndex before the task is posted
        // to the worker.
        final Dictionary dict = getDictionary(listIndex);
        runOnWorker(new PlaySoundTask(this, dict, wordIndex));
    }

    /**
     * A wordIndex of -1 means no word and is ignored. Cached words with a loaded helper are played
     * by the helper; others by the engine on the worker.
     */
    public void playItemSound(final int listIndex, final int wordIndex, final boolean isCached) {
        if (wordIndex != -1) {
            if (isCached && getDictionary(listIndex).getCurrentHelper() != null) {
                playHelperSound(listIndex, wordIndex);
            } else {
                playSound(listIndex, wordIndex);
            }
        }
    }

    /**
     * Rows not bound to a position (-1) are ignored. Pronounceable rows whose dictionary has a
     * helper play through the helper executor; all others play through the worker.
     */
    public void playRowSound(int listIndex, ItemViewHolder holder) {
        if (holder != null && holder.boundPosition != -1) {
            final String word = holder.headline.getText().toString();
            final Dictionary dict = getDictionary(listIndex);
            final DictionaryHelper helper = dict.getCurrentHelper();
            if (holder.pronounceable && helper != null) {
                final int pos = holder.boundPosition;
                final PlayingRow playingRow = new PlayingRow(this, holder);
                playHelperSound(listIndex, pos);
            } else {
                playSound(listIndex, holder.boundPosition);
            }
        }
    }

    public void lookupWord(WordItem modifiedWordItem) {
        if (modifiedWordItem != null) {
            // A locked item is copied, so the search result and the stale flag are set on the copy
            // and not on the caller's object.
            if (modifiedWordItem.isLocked()) {
                modifiedWordItem = new WordItem(modifiedWordItem);
            }
            // Searches only when the item has no result yet and is not learned. Engine and content
            // errors are printed, and the item is still processed without a result.
            if (modifiedWordItem.getSearchResult() == null && !modifiedWordItem.isLearned()) {
                try {
                    modifiedWordItem.setSearchResult(getDictionaryFor(modifiedWordItem).searchWord(modifiedWordItem.getForm()));
                } catch (EngineException e) {
                    e.printStackTrace();
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }
            processWord(modifiedWordItem);
        }
    }

    /**
     * plays the sound of the word at index in the list of active dictionary at selectedList.
     *
     * @param selectedList - active dictionary position
     * @param index        - selected word index
     */
    private void playHelperSound(int selectedList, int index) {
        // getDictionary switches the current wrapper to selectedList before its helper is read.
        final DictionaryHelper helper = getDictionary(selectedList).getCurrentHelper();
        playWithHelper(helper, index);
    }

    /**
     * plays the sound at idx index through the helper.
     *
     * @param helper the helper that plays the sound
     * @param idx    word index
     */
    private void playWithHelper(final DictionaryHelper helper, final int idx) {
        final Dictionary dict = getCurrentDictionary();
        if (helper != null) {
            Runnable order = null;
            // Only helpers in the EGroup_Voice_Mp3 group produce a task; for any other group
            // nothing plays.
            switch (helper.getGroup()) {
                case EGroup_Voice_Mp3:
                    order = new PlayHelperSoundTask(this, helper, idx);
                    break;
                default:
                    break;
            }
            if (order != null) {
                sequentialExecutor.execute(order);
            }
        }
    }

    public void playHelperWordSound(final int listIndex, final String word) {
        // The helper comes from the current wrapper for listIndex; the word's index is then found
        // with findIndex on that helper.
        final DictionaryHelper helper = getCurrentDictionary().getWordHelper(listIndex);
        if (helper != null) {
            playWithHelper(helper, helper.findIndex(null, word));
        }
    }

    public void scrollToWord(final int selectedList, final String value) {
        final Dictionary dict = selectDictionary(selectedList);
        // Searches the auxiliary wrapper after switching it to selectedList; an index of -1 sends
        // nothing.
        final int index = dict.findIndexOfWord(value);
        if (index == -1) {
            // Selected word is not found.
        } else {
            // Message 14 carries the found index as position and the list as dictId in its data
            // bundle.
            final Message msg = Message.obtain(this.handler, 14);
            final Bundle data = msg.getData();
            data.putInt("position", index);
            data.putInt("dictId", selectedList);
            this.handler.sendMessage(msg);
        }
    }

    public void setProgressActivity(final TranslateProgressActivity activity) {
        progressActivity = activity;
    }

    private void processWord(final WordItem requested) {
        // && binds tighter than ||, so this branch is taken for a null item or for an item whose
        // order is -1 and that has no search result.
        if (requested == null || requested.getOrder() == -1 && requested.getSearchResult() == null) {
            if (progressActivity != null && requested != null) {
                final String word = requested.getForm();
                // The progress activity closes with result code 2 and the word and its rank as
                // extras; with no progress activity nothing happens.
                progressActivity.setResult(2, new Intent().putExtra("word", word).putExtra(
                        "listId", requested.getRank()));
                progressActivity.finish();
            }
        } else {
            AppSettings.setCurrentWord(requested);
            AppSettings.setListMode(requested.getSortOrder());
            // Items that are already stale, or whose match index is an additional-info or
            // morphology list, are marked stale and never written to history.
            if (requested.stale || isDictionaryAvailable(requested.getMatchIndex())) {
                requested.stale = true;
            } else {
                WordItem resolvedItem = resolveWordItem(requested);
                // The history row is written only when the resolved item's list is loaded;
                // otherwise the request is marked stale. An SQLiteException skips the history
                // write and the word is still applied.
                if (containsDictionary(resolvedItem.getMatchIndex())) {
                    HistoryTable store = getHistoryStore();
                    try {
                        store.open();
                        // store the normalized word
                        store.insert(normalizeWordItem(resolvedItem));
                    } catch (SQLiteException e) {
                        // the word is still shown when the history cannot be written
                    }
                } else {
                    requested.stale = true;
                }
            }
            applyWordItem(requested);
        }
    }

    /**
     * @param index - dictionary index
     * @return whether the index belongs to the loaded dictionary lists
     */
    private boolean containsDictionary(int index) {
        return dictionaries.getDictionaryLists().contains(index);
    }

    /**
     * called whenever a word changes. Param is passed from main thread, using a message.
     *
     * @param requested the word which was processed in background and should be displayed now
     */
    synchronized void applyWordItem(final WordItem requested) {
        // Does nothing while the progress activity is stopped, so a word applied in the background
        // is dropped rather than shown.
        if(progressActivity.isStopped()) {
            return;
        }
        progressActivity.setWordItem(requested);
        // Selected becomes true when the match index is neither an additional-info nor a
        // morphology list, the opposite of isDictionaryAvailable.
        requested.setSelected(!isDictionaryAvailable(requested.getMatchIndex()));
        ((WordTranslator) translation).setWordItem(requested);
        final Dictionary dict = dictionaries.getAuxDictionary();
        // The auxiliary wrapper is switched to the word's list and reset before any position is
        // chosen, so indices from an earlier word do not remain.
        dict.setCurrentDictionary(requested.getMatchIndex());
        dict.resetToDefault();
        // Save current position
        if (!(dictionaries.getAdditionalInfoLists().contains(requested.getMatchIndex())
                || dictionaries.getMorphologyLists().contains(requested.getMatchIndex()))) {
            lastPosition = dict.getEntryIndex();
            dict.setPosition(RegistrationMode.REGISTERED - 1);
        }
        // A search result wins when its position is not -1 and skipPosition is false; for example,
        // position 5 opens entry 5.
        if (requested.getSearchResult() != null && requested.getSearchResult().position != -1 && !requested.getSearchResult().skipPosition) {
            openWord(dict, requested.getSearchResult().position);
        } else {
            // Without a usable result, the sense is used; if there are matches, for example [3, 7]
            // with order 1, the wrapper takes those indices and position 1 is opened instead.
            int listPosition = requested.getSense();
            final List<Integer> matches = requested.getMatches();
            if (matches != null && !matches.isEmpty()) {
                dict.applyIndices(matches);
                listPosition = requested.getOrder();
            }
            openWord(dict, listPosition);
        }
    }

    /**
     * Prepares word from the dictionary to be displayed.
     *
     * @param dict               dictionary wrapper
     * @param listPositionToShow indicates a position in dictionary list
     */
    private void openWord(final Dictionary dict, final int listPositionToShow) {
        // A request that arrives while the activity is busy is dropped rather than queued;
        // otherwise progress shows first and OpenWordTask runs on the worker.
        if(!progressActivity.isBusy()) {
            progressActivity.showProgress();
            runOnWorker(new OpenWordTask(this, dict, listPositionToShow));
        }
    }

    public WordItem normalizeWordItem(WordItem wordItem) {
        String dictName = wordItem.getRange().getLanguage().code;
        // Items outside Chinese, Japanese and Korean come back as the same instance. These three
        // languages get a copy, so the caller's item stays unchanged.
        if (AppLocale.Chinese.code.equals(dictName) || AppLocale.Japanese.code.equals(dictName) || AppLocale.Korean.code.equals(dictName)) {
            wordItem = new WordItem(wordItem);
            // An unloaded match index is replaced with the index chosen by findDictionaryIndex for
            // the item's language.
            if (!containsDictionary(wordItem.getMatchIndex())) {
                wordItem.setMatchIndex(findDictionaryIndex(wordItem));
            }
            final Dictionary dict = selectDictionary(wordItem.getMatchIndex());
            final AlphabetType alphabet = dict.getAlphabetType(wordItem.getMatchIndex());
            if (AppLocale.Chinese.code.equals(dictName)) {
                // When the list's alphabet is not the native script and the item has an example,
                // the example becomes the form. For Japanese, kana and kanji both count as native.
                if (alphabet != AlphabetType.EAlphabet_Chin_Hierogliph && !TextUtils.isEmpty(wordItem.getExample())) {
                    wordItem.setForm(wordItem.getExample());
                }
            } else if (AppLocale.Korean.code.equals(dictName)) {
                if (alphabet != AlphabetType.EAlphabet_Kore_Hangul && !TextUtils.isEmpty(wordItem.getExample())) {
                    wordItem.setForm(wordItem.getExample());
                }
            } else if (AppLocale.Japanese.code.equals(dictName)) {
                if (alphabet != AlphabetType.EAlphabet_Japa_Kana && alphabet != AlphabetType.EAlphabet_Japa_Kanji && !TextUtils.isEmpty(wordItem.getExample())) {
                    wordItem.setForm(wordItem.getExample());
                }
            }
        }
        return wordItem;
    }

    public DictionaryLoader getDictionaryLoader() {
        return dictionaryLoader;
    }

    public void sendWordItem(final WordItem value) {
        // Message 12 carries the item itself as the message object.
        Message.obtain(handler, 12, value).sendToTarget();
    }

    public void postResult(SearchRequest result) {
        final Dictionary dict = getCurrentDictionary();
        // The previous search is reset before result message 3 is sent to the handler.
        dict.resetSearch();
        Message.obtain(handler, 3, result).sendToTarget();
    }

    public boolean isDictionaryDownloaded(final int listId) {
        // True for every list id outside the morphology lists, including ids that are not loaded
        // at all.
        return !dictionaries.getMorphologyLists().contains(listId);
    }

    /**
     * Registers the installed sound bases with the sound provider.
     */
    public void updateSounds() {
        // filter() keeps only parts not installed at the last refresh, so the installed sound
        // parts are taken from all items.
        final List<CatalogEntry> baseList = DownloadCatalog.getInstance(appContext).getItems();
        // An existing listener is reused, or a new one is bound to this controller's handler. Only
        // SOUND entries installed on the device are added, and the listener is stored back on the
        // manager in both cases.
        WordSourceProvider listener = dictionaries.getListener();
        if (listener == null) {
            listener = new WordSourceProvider(appContext, handler);
        }
        for (final CatalogEntry base : baseList) {
            if (base.type == ContentType.SOUND && base.isInstalled(appContext)) {
                listener.add(base);
            }
        }
        dictionaries.setListener(listener);
    }

    /**
     * Returns the shared current wrapper switched to listIndex, not a separate object, so the last
     * caller's switch applies to everyone holding it; null before dictionaries are loaded.
     */
    public synchronized Dictionary getDictionary(final int listIndex) {
        final Dictionary dict = getCurrentDictionary();
        if (dict != null) {
            dict.setCurrentDictionary(listIndex);
        }
        return dict;
    }

    public Dictionary getDictionaryFor(WordItem matchingItem) {
        // Returns null for a null item; otherwise it returns the shared auxiliary wrapper switched
        // to the item's match index.
        return matchingItem == null ? null : selectDictionary(matchingItem.getMatchIndex());
    }

    public int findDictionaryIndex(final WordItem wordItem) {
        int dictIndex;
        // The candidate lists are the group for the language's four-character code packed into an
        // int, copied so that removals do not change the manager's group.
        final LinkedList<Integer> indices =
                new LinkedList<Integer>(dictionaries.getGroup(AppHelper.packFourCharsToInt(wordItem.getRange().getLanguage().fourCharCode)));
        // With one candidate it is used directly. Otherwise each candidate is tried in order on
        // the auxiliary wrapper; the first one with a prefix match wins. If none match, the
        // group's first list is used. For example, with group [4, 9], a word found only in 9 gives
        // 9, and a word found in neither gives 4.
        if (indices.size() == 1) {
            dictIndex = indices.get(0);
        } else {
            final Dictionary dict = dictionaries.getAuxDictionary();
            while (true) {
                dictIndex = indices.remove();
                dict.setCurrentDictionary(dictIndex);
                if (dict.findIndexWithPrefix(wordItem.getForm()) != -1) {
                    break;
                } else if (indices.isEmpty()) {
                    dictIndex = dictionaries.getGroup(AppHelper.packFourCharsToInt(wordItem.getRange().getLanguage().fourCharCode)).get(0);
                    break;
                }
            }
        }
        return dictIndex;
    }

    /**
     * Prepares the instance of the dictionary wrapper.
     *
     * @param dictId dictionary identifier
     * @return dictionary wrapper ready to perform translation / search actions
     */
    public Dictionary selectDictionary(final int dictId) {
        // Every call returns the same auxiliary wrapper; only its current dictionary changes, so
        // an earlier returned reference follows the latest switch.
        final Dictionary dict = dictionaries.getAuxDictionary();
        dict.setCurrentDictionary(dictId);
        return dict;
    }

    public boolean isDictionaryAvailable(final int listId) {
        // True for additional-info and morphology lists, the lists that processWord keeps out of
        // history.
        return dictionaries.getAdditionalInfoLists().contains(listId) ||
                dictionaries.getMorphologyLists().contains(listId);
    }

    public void refreshTranslation() {
        // Copies the style info of the translator's current dictionary into the translator;
        // nothing happens when there is no WordTranslator or no dictionary.
        if (translation != null && translation instanceof WordTranslator) {
            final WordTranslator source = (WordTranslator) translation;
            final Dictionary dict = source.getDictionary();
            if (dict != null) {
                source.setStyles(dict.getStyleInfo());
            }
        }
    }

    public TranslateProgressActivity getProgressActivity() {
        return progressActivity;
    }

    public WordItem resolveWordItem(WordItem matchingItem) {
        WordItem resultItem = null;
        if (matchingItem != null) {
            // Regular-search items are looked up again in the best-matching list: by prefix of the
            // form, or by the pronunciation and form pair when a pronunciation is present. Other
            // item types come back unchanged, and a null item gives null.
            if (matchingItem.getSearchType() == eWordListType.REGULAR_SEARCH) {
                final Dictionary dict = selectDictionary(findDictionaryIndex(matchingItem));
                int index;
                if (TextUtils.isEmpty(matchingItem.getPronunciation())) {
                    index = dict.findIndexWithPrefix(matchingItem.getForm());
                } else {
                    index = dict.findIndexByPair(matchingItem.getPronunciation(), matchingItem.getForm());
                }
                resultItem = dict.getWordItem(matchingItem.getForm(), index, false);
            } else {
                resultItem = matchingItem;
            }
        }
        return resultItem;
    }

    private HistoryTable getHistoryStore() {
        // Locking on appContext means concurrent first calls share one HistoryTable instead of
        // creating two.
        synchronized (appContext) {
            if (historyStore == null) {
                historyStore = new HistoryTable(appContext);
            }
            return historyStore;
        }
    }

    public boolean isReady() {
        // Both checks are needed: after release the latch stays at zero but dictionaries is null,
        // so the controller reports not ready.
        return readyLatch.getCount() == 0 && dictionaries != null;
    }

    /**
     * @param word String containing the keyword
     * @param dictId the id of the dictionary for the lookup
     * @return false when word is null or blank or the dictionary cannot be found
     */
    public boolean lookupWordInDictionary(final String word, final String dictId) {
        // Null or blank words and a null id return false before any dictionary is touched.
        if (word == null || word.trim().equals("") || dictId == null) {
            return false;
        }
        final Dictionary dict = getCurrentDictionary();

        int indexOfDictId;
        try {
            // dictId must be a decimal language id; findIdByLanguage maps it to a list index, and
            // text that is not a number is printed and gives false.
            indexOfDictId = dictionaries.findIdByLanguage(Integer.parseInt(dictId));
            if (indexOfDictId != -1) {
                dict.setCurrentDictionary(indexOfDictId);
                // A compatible dictionary for the word, when one is found (index at least 0),
                // replaces the language's list in the message.
                int compatibleDictIndex = AppHelper.findCompatibleDictionary(dict, indexOfDictId, word);
                if (compatibleDictIndex >= 0) {
                    dict.setCurrentDictionary(compatibleDictIndex);
                    indexOfDictId = compatibleDictIndex;
                }

                // wordId -1 means no particular entry is requested.
                Message msg = buildMessage(word, indexOfDictId, -1);
                handler.sendMessage(msg);
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds message 13 with the word, list index and entry index in its data bundle; callers add
     * label and path as needed.
     */
    private Message buildMessage(String word, int indexOfDictId, int entryIndex) {
        Message msg = Message.obtain(handler, 13);
        msg.getData().putString("word", word);
        msg.getData().putInt("dictId", indexOfDictId);
        msg.getData().putInt("wordId", entryIndex);
        return msg;
    }

    public void sendWordMessage(String word, int listIndex, int entryIndex, String label) {
        Message msg = buildMessage(word, listIndex, entryIndex);
        if (label != null) {
            msg.getData().putString("label", label);
        }
        handler.sendMessage(msg);
    }

    /**
     * Returns false only for a negative list or entry index; both other branches return true.
     */
    public boolean openPathResult(int listIndex, int entryIndex, int previousIndex, String listLabel, Activity attachedActivity) {
        if (listIndex >= 0 && entryIndex >= 0) {
            final Dictionary dict = getCurrentDictionary();
            // previousIndex is passed as previousIndex - 1. A link that does not resolve (-1)
            // finishes the attached activity with result code 4, the list id and the current path.
            int index = dict.getIdByLink(listIndex, entryIndex, previousIndex - 1);
            final ArrayList<Integer> path = dict.getCurrentPath();
            if (index == -1) {
                final ArrayList<Integer> currentHistory = dict.getCurrentPath();
                Intent intent = new Intent();
                intent.putExtra("listId", listIndex);
                intent.putIntegerArrayListExtra("path", currentHistory);
                attachedActivity.setResult(4, intent);
                attachedActivity.finish();
            } else {
                Message msg = buildMessage(null, listIndex, index);
                msg.getData().putString("label", listLabel);
                // A null path is sent as an empty list, so the receiver always finds a path under
                // this key.
                msg.getData().putIntegerArrayList("path", path == null ? new ArrayList<Integer>(0) : path);
                handler.sendMessage(msg);
            }
            return true;
        }
        return false;
    }

    public Dictionary getMainDictionary() {
        return dictionaries.getAuxDictionary();
    }

    public boolean initDictionaries(boolean positionOnFirstItem, final boolean isDialogNeeded) {
        // Loads when not ready or when a dialog is requested; otherwise it only restores position
        // and settings on the existing dictionaries.
        if (!isReady() || isDialogNeeded) {
            switch (dictionaryLoader.openDictionaries()) {
                case LoadStatus.OK:
                    DictionaryManager loaded = dictionaryLoader.getDictionary();
                    // The latch must be released before waitAndSetPosition, which waits on it; in
                    // the reverse order this thread would block forever.
                    readyLatch.countDown();
                    dictionaries = loaded;
                    waitAndSetPosition(positionOnFirstItem ? RegistrationMode.REGISTERED : RegistrationMode.DEFAULT);
                    updateSounds();
                    // Reset after positioning so that restoreState and later getCurrentDictionary
                    // calls select from the newly loaded manager.
                    currentDictionary = null;
                    // The brand settings are made before restoreState, which reads their default
                    // font and text sizes.
                    com.evrivo.dictionary.AppSettings.init(appContext.getApplicationContext());
                    restoreState();
                    // Both engines report to this controller's handler.
                    dictionaries.getEngine().setHandler(handler);
                    dictionaries.getAuxEngine().setHandler(handler);
                    translation = new WordTranslator(appContext);
                    refreshTranslation();
                    activeTranslation = translation;
                    if (taskRunner == null) {
                        taskRunner = new ThumbnailLoader(this);
                    } else {
                        taskRunner.clearCache();
                    }
                    return true;
                case LoadStatus.ERROR:
                    // A load error posts the error toast and finishes the attached activity on the
                    // UI thread, then returns false; any other status also returns false with
                    // nothing changed.
                    activity.runOnUiThread(new FinishWithErrorTask(this));
                    break;
                default:
                    break;
            }
        } else {
            waitAndSetPosition(positionOnFirstItem ? RegistrationMode.REGISTERED : RegistrationMode.DEFAULT);
            restoreState();
            return true;
        }
        return false;
    }

    public void refreshWord(final String form) {
        // Builds a fresh item from the current wrapper and clears its selection, page and
        // highlight. Marking it learned keeps lookupWord from running a new search for it.
        final WordItem item = getCurrentDictionary().lookupWordItem(form, true);
        item.setSelected(false);
        item.mark();
        item.deactivate();
        item.setPage(-1);
        final SearchResult result = item.getSearchResult();
        if (result != null) {
            result.highlightIndex = -1;
        }
        item.markLearned();
        applyWordItem(item);
    }

    public void runOnWorker(final Runnable runnable) {
        // taskRunner exists only after a successful initDictionaries, so posting before that
        // fails.
        taskRunner.post(runnable);
    }

    public synchronized Dictionary getCurrentDictionary() {
        if (currentDictionary == null) {
            // Returns null while no dictionaries are loaded; otherwise it caches the first
            // dictionary on first use.
            return dictionaries == null ? null : (currentDictionary = dictionaries.getFirstDictionary());
        } else {
            return currentDictionary;
        }
    }

    public void release() {
        // Clearing dictionaries makes isReady false and lets a later initDictionaries load again.
        if (dictionaries != null) {
            dictionaries.release();
            dictionaries = null;
        }
        if(taskRunner != null) {
            taskRunner.shutdown();
        }
        // shutdownNow interrupts running tasks and discards queued ones; after this, neither
        // executor accepts new tasks.
        wordExecutor.shutdownNow();
        sequentialExecutor.shutdownNow();
        Native.clearIndex();
    }

    public DictionaryManager getDictionaries() {
        return dictionaries;
    }

    public synchronized NavigationHistory getHistory() {
        return history;
    }

    public HtmlRenderer getActiveTranslation() {
        return activeTranslation;
    }

    public void releaseHistory() {
        // The store is closed but kept, so a later processWord reopens the same instance with
        // open.
        if(historyStore != null) {
            historyStore.close();
        }
    }
}
