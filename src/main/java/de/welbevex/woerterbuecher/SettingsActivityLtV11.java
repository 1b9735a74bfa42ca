package de.welbevex.woerterbuecher;

/**
 * The catalog settings for devices below API 11; the same screen.
 */
public class SettingsActivityLtV11 extends SettingsActivity {
}
