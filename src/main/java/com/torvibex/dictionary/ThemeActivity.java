package com.torvibex.dictionary;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.evrivo.core.ThemeHelper;

/**
 * Base of the dictionary's screens: applies the chosen theme before the views are built and reads
 * the Application's resources, which DictionaryStringResources fills from the product.
 */
public class ThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any view is inflated, or it does
        // not apply.
        ThemeHelper.setThemeStyle(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        // Before the Application is attached, the activity's own resources are used.
        return getApplication() == null ? super.getResources() : getApplication().getResources();
    }
}
