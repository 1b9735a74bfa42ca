/*
 * ArrayAdapter for the theme dialog that uses the platform single-choice row layout. Each row
 * shows its item's toString(), which for ThemeOption is its name.
 */
package com.evrivo.settings;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Single-choice rows of the theme dialog.
 */
final class ThemeChoiceAdapter extends ArrayAdapter {
    final PreferenceThemeDialog dialog;

    ThemeChoiceAdapter(PreferenceThemeDialog dialog, Context context, List items) {
        super(context, android.R.layout.select_dialog_singlechoice, items);
        this.dialog = dialog;
    }
}
