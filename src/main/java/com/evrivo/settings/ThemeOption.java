package com.evrivo.settings;

import com.evrivo.core.Theme;

/**
 * One entry of the theme list; shows its name.
 */
final class ThemeOption {
    final PreferenceThemeDialog dialog;
    final String name;
    final Theme theme;

    ThemeOption(PreferenceThemeDialog dialog, String name, Theme theme) {
        this.dialog = dialog;
        this.name = name;
        this.theme = theme;
    }

    @Override
    public final String toString() {
        // ArrayAdapter shows this text, so the name is what the theme list displays.
        return name;
    }
}
