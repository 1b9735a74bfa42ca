/*
 * Tests the settings screen opened from the main screen's menu. One test checks which entries it
 * offers and that the font entry launches FontSettingsActivity. Another checks that unchecking the
 * keyboard entry keeps later search screens from showing the soft keyboard. The last checks that
 * each open screen registers exactly one content observer on changeDataUri and removes it when
 * destroyed.
 */
package com.evrivo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.inputmethod.InputMethodManager;

import com.torvibex.dictionary.DictionaryTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void mainScreenMenuOpensSettingsWhoseFontEntryOpensFontSettings() {
        SettingsActivity settings = SettingsTestHelper.openSettings(DictionaryTestHelper.openTrial());
        assertNotNull(settings.findPreference("key_theme"));
        assertNotNull(settings.findPreference("key_keyboard"));
        // assets/pprsm.dt is there: the handwriting settings are offered; de_fr has no sound base,
        // so there is no components category.
        assertNotNull(settings.findPreference("penreader_settings"));
        assertNull(settings.findPreference("components_cat"));

        SettingsTestHelper.click(settings, "key_font");
        Intent font = shadowOf(settings).getNextStartedActivity();
        assertEquals(FontSettingsActivity.class.getName(), font.getComponent().getClassName());
    }

    @Test
    public void keyboardEntrySwitchesTheKeyboardOfTheSearchScreen() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        h.wordList();
        InputMethodManager imm = (InputMethodManager) h.main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard shows by default, so the later "not visible" check proves a change.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        SettingsActivity settings = SettingsTestHelper.openSettings(h);
        SettingsTestHelper.click(settings, "key_keyboard");
        // Clicking the checked entry unchecks it.
        assertFalse(((CheckBoxPreference) settings.findPreference("key_keyboard")).isChecked());

        // The search screen opened now shows no keyboard.
        DictionaryTestHelper.openTrial().wordList();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void closedSettingsScreenStopsWatchingTheSettingsData() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        // Two rounds: if the first screen left an observer behind, the second round would count 2
        // instead of 1.
        for (int i = 0; i < 2; i++) {
            ActivityController<SettingsActivity> screen = SettingsTestHelper.openSettingsScreen(h);
            ShadowContentResolver resolver = shadowOf(screen.get().getContentResolver());
            // Each opened screen watches the settings data once, and no longer once closed.
            assertEquals(1, resolver.getContentObservers(SettingsActivity.changeDataUri).size());
            screen.pause().stop().destroy();
            assertTrue(resolver.getContentObservers(SettingsActivity.changeDataUri).isEmpty());
        }
    }
}
