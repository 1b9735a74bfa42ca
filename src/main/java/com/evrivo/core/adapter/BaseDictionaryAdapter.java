/*
 * Base for the dictionary list adapters. It inflates each row from the subclass's layout, keeps an
 * ItemViewHolder in the row's tag, reapplies the text size, and hands the item from getItem to the
 * subclass's bindView. By default the count and the items come straight from the dictionary's
 * current word list, and the item id is the position. Subclasses override these to map rows onto
 * other sources.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrivo.core.Dictionary;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

/**
 * Base adapter
 */
public abstract class BaseDictionaryAdapter extends BaseAdapter {
    /**
     * When true, buildSpannedText puts the second text on its own line instead of after a space;
     * subclass constructors set it.
     */
    protected boolean stackSecondLine = false;

    public Context context;
    public LayoutInflater inflater;
    protected Dictionary dictionary;
    private boolean applyTextSize = true;
    /**
     * Constructor.
     *
     * @param context    the {@link android.content.Context}
     * @param dictionary the dictionary
     */
    public BaseDictionaryAdapter(Context context, Dictionary dictionary) {
        applyTextSize = true;

        this.context = context;
        this.dictionary = dictionary;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Appends string to headline and colours and italicises only the appended part. The span
     * covers the last string.length() characters: headline "cat" with "noun" gives "cat noun" with
     * a span from 4 to 8, and the separator stays unstyled.
     */
    protected final Spannable buildSpannedText(String headline, String string) {
        Spannable result;
        SpannableStringBuilder builder;
        builder = new SpannableStringBuilder(headline);

        if (stackSecondLine) {
            builder.append(System.getProperty("line.separator")).append(string);
        } else {
            builder.append(" ").append(string);
        }

        int spanStart = builder.length() - string.length();
        int spanEnd = builder.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.part_of_speech_in_list)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result = builder;
        return result;
    }
    public abstract ItemReadyListener getSource();
    public abstract void bindView(int position, ItemViewHolder holder, WordItem result);
    public abstract int getLayoutId();

    @Override
    public int getCount() {
        return dictionary.getDictionarySize();
    }

    @Override
    public Object getItem(int position) {
        // Reads from whichever list the dictionary has current, so subclasses switch lists before
        // calling this.
        return dictionary.getWordItem(null, position, false);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        if (view == null) {
            // A new row gets a fresh holder stored in its tag, and a recycled row reuses the
            // holder it already carries, so the views are found by id only once per row.
            view = inflater.inflate(getLayoutId(), null);
            holder = new ItemViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        if (applyTextSize) {
            holder.applyTextSize();
        }

        WordItem result = (WordItem) getItem(position);

        // bindView is called only for a non-null item.
        if (result != null) {
            bindView(position, holder, result);
        }

        return view;
    }
}
