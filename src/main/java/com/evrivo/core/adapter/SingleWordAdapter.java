/*
 * Lists the words of one group from that group's dictionary list, optionally with one extra row
 * for a selected search result inserted at the result's position. The extra row raises the count
 * by one and shifts the rows after it down. getItem and findPosition apply the same shift, and
 * setting or clearing the selection refreshes the list.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torvibex.dictionary.WordGroup;
import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.SearchResult;
import com.evrivo.core.WordItem;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

/**
 * Simple list adapter.
 */
public abstract class SingleWordAdapter extends BaseDictionaryAdapter {
    private WordGroup group;
    /**
     * The group size taken at construction; getCount adds the inserted row on top of it.
     */
    private int declaredCount = 0;
    private SearchResult selection;

    public SingleWordAdapter(Context context, Dictionary dictionary, WordGroup entry, boolean stackSecondLine) {
        super(context, dictionary);
        this.stackSecondLine = stackSecondLine;

        declaredCount = entry.count;
        group = entry;
    }

    @Override
    public final void bindView(int position, ItemViewHolder holder, WordItem result) {
        holder.boundPosition = result.getPage();

        AppHelper.updateItemVisibility(result, holder);

        holder.soundProgress.setVisibility(View.GONE);

        holder.setupSound(group.dictionaryIndex, getSource(), result);

        // A row backed by a search result shows the icon and a plain headline with the example
        // below it. Other rows show their source icon when they have one; if they have none, the
        // logo image is set but the icon stays hidden.
        boolean hasSearch = result.getSearchResult() != null;
        holder.morphoIcon.setVisibility(hasSearch ? View.VISIBLE : View.GONE);

        holder.morphoIcon.setAdjustViewBounds(false);
        if (!hasSearch && result.getSourceId() != -1) {
            holder.morphoIcon.setVisibility(View.VISIBLE);
            holder.morphoIcon.setImageDrawable(dictionary.getWordIcon(result.getSourceId()));

            if (AppSettings.getInstance().isMorphoIconScaled()) {
                holder.morphoIcon.setAdjustViewBounds(true);
                holder.morphoIcon.setMaxHeight((int) Math.floor(holder.headline.getTextSize() * 1.1));
            }
        } else {
            holder.morphoIcon.setImageDrawable(context.getResources().getDrawable(
                    AppSettings.getInstance().getLogoId()));
        }

        // Hidden first and shown again only when there is an example for it, so a recycled row
        // does not keep an old example.
        holder.text2View.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(result.getTranscription()) && !hasSearch) {
            holder.headline.setText(buildSpannedText(result.getForm(), result.getTranscription()));
        } else {
            holder.headline.setText(result.getForm());
            if (!TextUtils.isEmpty(result.getExample())) {
                holder.text2View.setText(result.getExample());
                holder.text2View.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setSelection(SearchResult sres) {
        selection = sres;
        notifyDataSetChanged();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.list_dict_item;
    }

    public final int getSelectionIndex() {
        return selection != null ? selection.position : -1;
    }

    /**
     * The row of word as shown: its index in the list, one further when the inserted row lies at
     * or before it.
     */
    public final int findPosition(String word) {
        int index = dictionary.getScrollIndex(group.dictionaryIndex, word);
        int selected = getSelectionIndex();
        // With the inserted row at 3, a word at index 3 shows at row 4 and one at index 5 at row
        // 6, while one at index 2 stays at row 2; -1 is returned unchanged.
        return index != -1 && selected != -1 && selected <= index ? index + 1 : index;
    }

    public final void clearSelection() {
        if (selection != null) {
            // Only an actual change refreshes the list, so clearing twice notifies once.
            selection = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return declaredCount + (selection != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Made current first so the base getItem reads this group's list. With the inserted row at
        // 3, row 3 builds its item from the search result, row 5 reads word 4, and row 2 reads
        // word 2.
        dictionary.setCurrentDictionary(group.dictionaryIndex);
        int selection = getSelectionIndex();
        if (selection != -1) {
            if (position == selection) {
                return dictionary.createWordItemFrom(position, this.selection);
            } else if (position > selection) {
                position -= 1;
            }
        }
        return super.getItem(position);
    }
}
