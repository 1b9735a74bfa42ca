package com.evrivo.settings;

/**
 * Applies the theme again after the settings data changed.
 */
final class ChangeDataCallback implements Runnable {
    final SettingsActivity settingsActivity;

    ChangeDataCallback(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public final void run() {
        // Runs on every change, so applyTheme must be safe to call more than once.
        settingsActivity.applyTheme();
    }
}
