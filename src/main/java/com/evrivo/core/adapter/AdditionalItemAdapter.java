/*
 * Lists the words of the dictionary's current word list, showing each word's form, with the icon
 * shown only for linked words. The row count is cached and refreshed only by notifyDataSetChanged.
 * Once a position is selected, the dictionary switches to that list before each item fetch and
 * each refresh.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;

import com.evrivo.core.Dictionary;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

/**
 * Adapter over the current word list with a cached item count.
 */
public final class AdditionalItemAdapter extends BaseDictionaryAdapter {

    /**
     * A snapshot of the base count, so a change in the dictionary's size is not seen until
     * notifyDataSetChanged runs.
     */
    private int itemCount;
    /**
     * -1 leaves the current dictionary alone; any other value takes effect on the next getItem or
     * refresh.
     */
    private int selectedPosition = -1;

    public AdditionalItemAdapter(Context context, Dictionary dictionary) {
        super(context, dictionary);

        cacheCount();
    }

    @Override
    public ItemReadyListener getSource() {
        return null;
    }

    private void cacheCount() {
        itemCount = super.getCount();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, WordItem result) {
        holder.headline.setText(result.getForm());
        holder.icon.setVisibility(result.isLinked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.additional_item;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        if (selectedPosition != -1) {
            dictionary.setCurrentDictionary(selectedPosition);
        }
        return super.getItem(position);
    }

    @Override
    public void notifyDataSetChanged() {
        if (selectedPosition != -1) {
            dictionary.setCurrentDictionary(selectedPosition);
        }
        // The count is taken after the switch so it belongs to the selected list, and before
        // notifying so the list reads the new value.
        cacheCount();
        super.notifyDataSetChanged();
    }

}
