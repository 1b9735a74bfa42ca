/*
 * Picks the current theme from the "key_theme" preference, stored as a Theme ordinal, unless
 * AppHelper reports a standard theme. That theme becomes a background color or a style resource.
 * applyTheme() paints two known views of a layout with that color. setThemeStyle() and
 * getThemeStyleId() map black and white alike to the white style and the standard theme to a style
 * from com.evrivo.dictionary.AppSettings.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

public final class ThemeHelper {
    /**
     * Stored theme values are enum ordinals, so reordering Theme changes what saved preferences
     * mean.
     */
    public static final int themeWhiteId = Theme.THEME_WHITE.ordinal();
    public static final int themeStandardId = Theme.THEME_STANDART.ordinal();

    /**
     * The standard theme is the default only when hasStandardTheme() is true.
     */
    public static int getDefaultTheme(){
        return AppHelper.hasStandardTheme() ? themeStandardId : themeWhiteId;
    }

    /**
     * When hasStandardTheme() is true, the stored theme is ignored. Any exception, including an
     * out-of-range stored index, falls back to THEME_WHITE.
     */
    public static Theme getCurrentTheme(Context context) {
        Theme currentTheme;
        try {
            currentTheme = Theme.values()[AppHelper.hasStandardTheme() ? themeStandardId :  PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme",
                                    getDefaultTheme())];
        } catch (Exception e) {
            currentTheme = Theme.THEME_WHITE;
        }
        return currentTheme;
    }

    public static Theme applyTheme(Context context, View root) {
        if(root !=null) {
            // The color is resolved once and used for both the background view and the web view.
            int bgTheme = getThemeColor(context);
            if( root.findViewById( R.id.parentFon ) != null ) {
                root.findViewById( R.id.parentFon).setBackgroundColor(bgTheme);
            }
            if( root.findViewById(R.id.translate_web) != null ) {
                root.findViewById(R.id.translate_web).setBackgroundColor(bgTheme);
            }
        }
        return getCurrentTheme(context);
    }

    public static int getThemeColor(Context context) {
        int theme;
        Resources res = context.getResources();
        switch (getCurrentTheme(context)) {
        case THEME_BLACK:
        case THEME_WHITE:
        default:
            theme = res.getColor(R.color.color_theme_white);
            break;
        case THEME_SEPIA:
            theme = res.getColor(R.color.color_theme_sepia);
            break;
        case THEME_STANDART:
            TypedValue typedValue = new TypedValue();
            // With reference resolution off, typedValue.data holds the attribute's resource id,
            // which getColor() then looks up.
            context.getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, false);
            theme = res.getColor(typedValue.data);
            break;
        }
        return theme;
    }

    public static void setThemeStyle(Context context) {
        switch (getCurrentTheme(context)) {
        case THEME_WHITE:
        case THEME_BLACK:
            context.setTheme(R.style.Theme_White);
            break;
        case THEME_SEPIA:
            context.setTheme(R.style.Theme_Sepia);
            break;
        case THEME_STANDART:
            context.setTheme(getThemeStyleId(context));
            break;
        }
    }

    public static int getThemeStyleId(Context context) {
        int themeStyle = -1;
        switch (getCurrentTheme(context)) {
        case THEME_WHITE: 
        case THEME_BLACK: 
            themeStyle = R.style.Theme_White;
            break;
        case THEME_SEPIA:
            themeStyle = R.style.Theme_Sepia;
            break;
        case THEME_STANDART:
            themeStyle = AppSettings.getInstance().getThemeResId();
            break;
        }
        return themeStyle;
    }
}
