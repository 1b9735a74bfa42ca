/*
 * Shows history entries from a cursor, one row per cursor row. getItem moves the cursor, reads the
 * stored request through AppSettings and resolves it into a locked WordItem, switching the
 * dictionary's current list on the way. Observers are registered on the cursor at construction and
 * removed in close, which also closes the cursor. requery reloads the cursor only while it is
 * open.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.evrivo.core.Dictionary;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.WordItem;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseDictionaryAdapter {
    protected final Cursor cursor;
    private ContentObserver contentObserver;
    private DataSetObserver cursorObserver;

    public HistoryAdapter(Context context, Dictionary dictionary, Cursor cursor, boolean stackSecondLine) {
        super(context, dictionary);

        this.stackSecondLine = stackSecondLine;

        this.cursor = cursor;

        this.cursorObserver = new HistoryDataSetObserver(this);
        cursor.registerDataSetObserver(cursorObserver);

        contentObserver = new HistoryContentObserver(this, new Handler());
        cursor.registerContentObserver(contentObserver);
    }

    /**
     * Picks the list from the language code when there is one and writes the chosen id back into
     * the request; otherwise it uses the stored list id. When the word is null or the entry is not
     * valid for that list, it returns a plain item holding only the word, the list index and the
     * direction.
     */
    protected final WordItem resolveItem(SearchRequest request) {
        int dictIndex;
        if (request.getLanguageCode() != null) {
            dictIndex = dictionary.selectWordListForWord(request.getLanguageCode());
            request.setListId(dictIndex);
        } else {
            dictIndex = request.getListId();
        }
        dictionary.setCurrentDictionary(dictIndex);

        WordItem fallback = new WordItem();
        fallback.setForm(request.getWord());
        fallback.setMatchIndex(dictIndex);
        fallback.setRange(dictionary.getCurrentDirection());

        // Resolve the stored entry when its word is valid in the selected dictionary
        if (request.getWord() != null && dictionary.isEntryValid(dictIndex)) {
            WordItem item = dictionary.createWordItemFromRequest(request);
            if (item == null || item.getOrder() == -1) {

                // try to fall back to another dictionary
                List<Integer> dictionaries = dictionary.getRegistry().getGroup(
                        dictionary.getCurrentWordList().getGroupKey()
                );

                // The other lists of the same group are tried in turn, each with the request
                // pointed at it and reset, stopping at the first that yields an item whose order
                // is not -1. With group [2, 5, 7] and list 5, list 2 is tried and then list 7. The
                // request keeps the last id tried.
                if (dictionaries.size() > 1) {
                    List<Integer> others = new ArrayList<Integer>(dictionaries);
                    // Integer.valueOf makes this remove by value; remove(int) would drop the
                    // element at that index instead.
                    others.remove(Integer.valueOf(dictIndex));

                    while (!others.isEmpty()) {
                        int i = others.remove(0);
                        request.setListId(i);
                        request.reset();

                        item = dictionary.createWordItemFromRequest(request);

                        if (item != null && item.getOrder() != -1) {
                            break;
                        }
                    }
                }
            }
            // A non-null item with order -1 from the last attempt is kept; only a null result
            // falls back to the plain item.
            if (item == null) {
                item = fallback;
            }
            dictionary.applyIndexToItem(item);
            item.lock();
            return item;
        }
        return fallback;
    }

    @Override
    public final ItemReadyListener getSource() {
        return null;
    }

    @Override
    public final void bindView(int position, ItemViewHolder holder, WordItem result) {
        holder.headline.setText(result.getForm());

        // The label is cleared rather than left alone because rows are recycled and may still show
        // an earlier entry's range.
        if (result.getRange() != null && !AppSettings.getInstance().isRangeLabelHidden()) {
            holder.text1View.setText(result.getRange().getName());
        } else {
            holder.text1View.setText("");
        }

        if (!TextUtils.isEmpty(result.getTranscription())) {
            holder.headline.setText(buildSpannedText(result.getForm(), result.getTranscription()));
        }

        // Bounds adjustment is reset on each bind so a recycled row does not keep the scaling of
        // an earlier entry. With scaling on, a 20 px headline caps the icon at floor(22.0) = 22
        // px.
        holder.morphoIcon.setAdjustViewBounds(false);
        if (result.getSourceId() != -1) {
            holder.morphoIcon.setVisibility(View.VISIBLE);
            holder.morphoIcon.setImageDrawable(dictionary.getWordIcon(result.getSourceId()));

            if (AppSettings.getInstance().isMorphoIconScaled()) {
                holder.morphoIcon.setAdjustViewBounds(true);
                holder.morphoIcon.setMaxHeight((int) Math.floor(holder.headline.getTextSize() * 1.1));
            }
        } else {
            holder.morphoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.list_item_history;
    }

    protected void requery() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
        }
    }

    public final void close() {
        if (cursor != null) {
            if (cursorObserver != null) {
                cursor.unregisterDataSetObserver(cursorObserver);
            }
            if (contentObserver != null) {
                cursor.unregisterContentObserver(contentObserver);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public int getCount() {
        return cursor.getCount();
    }

    public Object getItem(int position) {
        cursor.moveToPosition(position);
        return resolveItem(AppSettings.getInstance().readWordListEntry(cursor));
    }
}
