/*
 * Stand-in for svg-android's com.larvalabs.svgandroid.SVG (not served by any registry here):
 * a parsed picture and its bounds. Only the members the app calls.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {

    private final Picture picture;
    private final RectF limits;

    SVG(Picture picture, RectF limits) {
        this.picture = picture;
        this.limits = limits;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * The bounds of the drawing, or null when the document gives no size.
     */
    public RectF getLimits() {
        return limits;
    }
}
