/*
 * Theme picker preference that replaces DialogPreference's own dialog with an AlertDialog listing
 * the available themes as single-choice rows. The stored value is an int under the preference key,
 * equal to the chosen row index plus one. Picking a different row saves it, updates the theme
 * title and notifies SettingsActivity.changeDataUri, which the settings screen observes.
 */
package com.evrivo.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Theme;
import com.evrivo.core.ThemeHelper;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;

public class PreferenceThemeDialog extends DialogPreference {
    /**
     * Stored theme id read when the dialog opens; onClick compares against it to skip saving an
     * unchanged choice.
     */
    private int selectedTheme;

    public PreferenceThemeDialog(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    public PreferenceThemeDialog(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    /**
     * THEME_BLACK is never offered. THEME_STANDART is offered only when
     * AppHelper.hasStandardTheme() is true.
     */
    private List createItems() {
        // Rows follow Theme.values() order with the skipped themes left out, and the row index is
        // what onClick turns into the stored id.
        List list = new ArrayList();
        Context context = getContext();
        Theme[] values = Theme.values();
        int valuesLength = values.length;
        for (int i = 0; i < valuesLength; ++i) {
            Theme theme = values[i];
            if (theme != Theme.THEME_BLACK) {
                if (theme == Theme.THEME_STANDART) {
                    if (!AppHelper.hasStandardTheme()) continue;
                }
                list.add(new ThemeOption(this, theme.getLocalizedName(context), theme));
            }
        }
        return list;
    }

    private int restoreState() {
        SharedPreferences pref = getSharedPreferences();
        String key = getKey();
        // ThemeHelper's default theme is returned when nothing is stored under the key yet.
        int id = ThemeHelper.getDefaultTheme();
        return pref.getInt(key, id);
    }

    private void saveState(int id) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(getKey(), id);
        edit.commit();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface d, int which) {
        // Both row clicks and the Cancel button arrive here, since this preference is passed as
        // the listener for each.
        super.onClick(d, which);
        // The stored id is the list index plus one, and nothing is saved when the user picks the
        // theme already selected.
        if (which != DialogInterface.BUTTON_NEGATIVE && 1 + which != selectedTheme) {
            saveState(1 + which);
            // The title refresh and the content notification run only after the new id is
            // committed, so both read the new theme.
            SettingsActivity.updateThemeTitle(findPreferenceInHierarchy("key_theme"), getContext());
            getContext().getContentResolver().notifyChange(SettingsActivity.changeDataUri, null);
        }
        // A single-choice row click does not close an AlertDialog on its own, so the dialog is
        // dismissed here for every click.
        d.dismiss();
    }

    @Override
    protected void showDialog(Bundle bundle) {
        Context context = getContext();
        selectedTheme = restoreState();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.settings_themes_title_dialog);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNegativeButton(R.string.cancel, this);
        ThemeChoiceAdapter adapter = new ThemeChoiceAdapter(this, context, createItems());
        // The stored id minus one gives the preselected row; a stored 3 checks row 2.
        int selected = selectedTheme - 1;
        builder.setSingleChoiceItems(adapter, selected, this);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
