/*
 * Lists the display themes and maps each one to a localized label from string resources; black and
 * white share the white label.
 */
package com.evrivo.core;

import android.content.Context;

import de.welbevex.woerterbuecher.R;

public enum Theme {
    THEME_BLACK,
    THEME_WHITE,
    THEME_SEPIA,
    THEME_STANDART;
    
    public final String getLocalizedName(Context context) {
        String currentTheme = this.toString();
        if (currentTheme.equals(THEME_WHITE.toString()) || currentTheme.equals(THEME_BLACK.toString())) {
            currentTheme = context.getString(R.string.item_white);
        } else if (currentTheme.equals(THEME_SEPIA.toString())) {
            currentTheme = context.getString(R.string.item_sepia);
        } else if (currentTheme.equals(THEME_STANDART.toString())) {
            currentTheme = context.getString(R.string.item_standart);
        } else {
            currentTheme = this.toString();
        }
        return currentTheme;
    }
}
