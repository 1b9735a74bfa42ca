package com.evrivo.translation;

import android.app.Activity;

/**
 * The object that info pages reach from their scripts as "_shdd_js_engine".
 */
public final class ShddJSEngine
{
    /**
     * The activity of the page whose scripts see this object.
     */
    private final Activity activity;

    public ShddJSEngine(Activity activity)
    {
        this.activity = activity;
    }
}
