/*
 * Runs on the handler's looper and dispatches search, lookup and translation messages by their
 * what code. Message 3 starts a search: it stores the request and runs a LookupTask on the
 * controller's worker. Progress arrives as 4, and completion arrives as 5, which ends the request.
 * Messages 13, 14 and 12 build or forward word items; 1 and 2 feed and finish the active
 * translation; 11 hands data chunks to the worker; 6 marks the handler inactive. The active flag
 * is read and written only under the instance lock.
 */
package com.evrivo.core;

import android.os.Handler;
import android.os.Message;

import com.torvibex.dictionary.TranslateProgressActivity;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.translation.WordTranslator;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.render.HtmlRenderer;

public final class SearchMessageHandler extends Handler {
    /**
     * A task that is posted to this handler's queue before the next chunk goes to the worker, then
     * cleared so it runs at most once.
     */
    private Runnable pendingTask;
    private SearchRequest currentRequest;
    /**
     * Counts progress messages since the last search started.
     */
    private int counter;
    final WordLookupController owner;
    private boolean active = true;

    public SearchMessageHandler(WordLookupController controller) {
        super();
        this.owner = controller;
    }

    private synchronized void setActive(boolean value) {
        this.active = value;
    }

    public final synchronized void feed(byte[] data, int length, int freq) {
        if (pendingTask != null) {
            post(pendingTask);
            pendingTask = null;
        }
        // Each chunk becomes its own ChunkRequest, run on the controller's worker with the given
        // length and freq.
        ChunkRequest request = new ChunkRequest(owner, data, length, freq);
        owner.runOnWorker(request);
    }

    public final synchronized boolean isActive() {
        return this.active;
    }

    @Override
    public final void handleMessage(Message message) {
        boolean flag;
        // Read for every message. getData creates an empty Bundle when none was set, which gives
        // null and 0 here.
        String word = message.getData().getString("word");
        int lookupIndex = message.getData().getInt("position");
        switch (message.what) {
            case 4:
                counter++;
                if (currentRequest != null) {
                    currentRequest.onProgress();
                }
                break;

            case 5:
                // Drops any queued completion and progress messages, so none reach the request
                // after it has ended. arg2 carries the search result from LookupTask or from the
                // engine's own report.
                removeMessages(5);
                removeMessages(4);
                int resultIndex = message.arg2;
                if (currentRequest != null) {
                    currentRequest.onComplete();
                    currentRequest.setResult(resultIndex);
                }
                break;

            case 13:
                Dictionary dictionary = owner.selectDictionary(message.getData().getInt("dictId"));
                // With a path, the dictionary is reset and the list indices are replayed before
                // the lookup. A missing or negative wordId falls back to a lookup by word.
                if (message.getData().containsKey("path")) {
                    dictionary.resetToDefault().applyIndices(message.getData().getIntegerArrayList("path"));
                }
                int wordId;
                if ((wordId = message.getData().getInt("wordId", -1)) < 0) {
                    wordId = dictionary.findIndexOfWord(word);
                }
                WordItem wordItem = dictionary.getWordItem(word, wordId, true);
                if (wordItem != null) {
                    // The item is selected only when its match belongs to neither the
                    // additional-info lists nor the morphology lists; wildcard is always set to
                    // the opposite.
                    flag = !owner.getDictionaries().getAdditionalInfoLists().contains(Integer.valueOf(wordItem.getMatchIndex()));
                    if (flag) {
                        flag = !owner.getDictionaries().getMorphologyLists().contains(Integer.valueOf(wordItem.getMatchIndex()));
                    }
                    wordItem.setSelected(flag);
                    wordItem.setWildcard(!wordItem.isSelected());
                    wordItem.setTranslation(message.getData().getString("label"));
                    // An order of -1 sends no item and only refreshes the translate activity,
                    // which is also what happens for a null item.
                    if (wordItem.getOrder() != -1) {
                        owner.sendWordItem(wordItem);
                    } else {
                        WordLookupController.refreshTranslateActivity(owner);
                    }
                } else {
                    WordLookupController.refreshTranslateActivity(owner);
                }
                break;

            case 14:
                int dictId = message.getData().getInt("dictId");
                WordItem item = Dictionary.createWordItem(dictId, lookupIndex);
                owner.applyWordItem(item);
                break;

            case 1:
                // Nodes are added only while the active translation is a WordTranslator; otherwise
                // they are dropped.
                Node node = (Node) message.obj;
                if (owner.activeTranslation instanceof WordTranslator) {
                    ((WordTranslator) owner.activeTranslation).addResult(node);
                }
                break;

            case 2:
                int action = message.arg1;
                switch (action) {
                    // arg1 0 makes the prepared translation active and begins it. 65535 restores
                    // the last position, then loads the rendered translation only if the progress
                    // activity exists and is not finishing. Other values do nothing.
                    case 0:
                        owner.activeTranslation = owner.translation;
                        owner.activeTranslation.begin();
                        break;
                    case 65535:
                        owner.setPosition(owner.lastPosition);
                        final TranslateProgressActivity activity = owner.getProgressActivity();
                        if (activity == null || activity.isFinishing()) break;
                        new LoadTranslationTask(owner).execute(
                                new HtmlRenderer[]{owner.activeTranslation});
                        break;
                }
                break;

            case 3:
                // Starting a search resets the progress counter and marks the handler active. The
                // primary dictionary is switched to the request's list before the task runs on the
                // worker.
                currentRequest = (SearchRequest) message.obj;
                setActive(true);
                counter = 0;
                Dictionary dict = owner.dictionaries.getPrimaryDictionary();
                dict.setCurrentDictionary(currentRequest.listIndex);
                LookupTask task = new LookupTask(this, dict, currentRequest);
                owner.runOnWorker(task);
                break;

            case 6:
                setActive(false);
                break;

            case 7:
            case 10:
                break;

            case 11:
                // The length passed is the length of the data array itself.
                feed(message.getData().getByteArray("data"), message.getData().getByteArray("data").length, message.getData().getInt("freq"));
                break;

            case 12:
                WordItem item2 = (WordItem) message.obj;
                owner.lookupWord(item2);
                break;

            default:
                // Unknown codes go to Handler's default handling.
                super.handleMessage(message);
                break;
        }
    }
}
