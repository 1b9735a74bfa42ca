package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.listitem.RowItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A BaseAdapter over a list of RowItems that uses one view type
 * per item class.
 */
public final class MixedTypeAdapter extends BaseAdapter {
    /**
     * Maps each position to a type id, handed out per row class in order of first appearance, e.g.
     * classes A, B, A give types 0, 1, 0.
     */
    private List items;
    private Context context = null;
    private HashMap viewTypeByPosition = new HashMap();
    private HashMap typeIdByClass = new HashMap();

    /**
     * Create an adapter for a given list of row items. The List of
     * items should be a List of instances of RowItem or a subclass thereof.
     *
     * @param items List to interpret the contents of
     */
    public MixedTypeAdapter(List items, Context context) {
        // Types are computed once here, so later changes to items are not reflected in the view
        // types.
        super();

        this.context = context;
        this.items = items;

        int viewType = 0;
        int pos = 0;
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            RowItem row = (RowItem) i.next();

            if (!typeIdByClass.containsKey(row.getClass())) {
                typeIdByClass.put(row.getClass(), viewType);
                viewType++;
            }
            viewTypeByPosition.put(pos, typeIdByClass.get(row.getClass()));

            pos++;
        }
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int pos) {
        return items.get(pos);
    }

    public final long getItemId(int pos) {
        // use the array position as the ID of each row
        return pos;
    }

    public final int getItemViewType(int position) {
        // Throws on a position outside the original list, since the map has no entry to unbox.
        return (Integer) viewTypeByPosition.get(position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // the row item creates and populates its own view
        RowItem item = (RowItem) getItem(position);

        // Create the row view
        if (rowView == null) {
            // Recycled views are only reused for the same type, so a view made by one row class is
            // populated by that class again.
            rowView = item.createView();
            TextView text = (TextView) rowView.findViewById(android.R.id.text1);
            if (text != null) {
                text.setTypeface(AppHelper.getFontTypeface(context));
                text.setTextSize(AppSettings.getTextSize());
            }
        }

        // The row item will populate the view contents
        item.populate(rowView);

        // Return the view to be displayed
        return rowView;
    }

    public final int getViewTypeCount() {
        // An empty list gives 0 view types.
        return typeIdByClass.size();
    }
}
