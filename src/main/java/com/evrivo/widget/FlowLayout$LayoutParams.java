package com.evrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import de.welbevex.woerterbuecher.StyleableIds;

public class FlowLayout$LayoutParams extends ViewGroup.LayoutParams {
    public boolean hasMarker;
    public int decorationWidth;
    int x;
    int y;

    public FlowLayout$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.FlowLayout_LayoutParams);
        try {
            // The default of -1 means "use horizontalSpacing"; index 1 is the width and index 0
            // the marker.
            decorationWidth = a.getDimensionPixelSize(1, -1);
            hasMarker = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public FlowLayout$LayoutParams(int width, int height) {
        super(width, height);
    }

}
