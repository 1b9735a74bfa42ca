/*
 * Tests the theme dialog opened from the settings. It offers exactly White and Sepia, with White
 * checked. Choosing Sepia stores 2 under "key_theme", renames the settings entry, and gives newly
 * opened word lists the sepia window background.
 */
package com.evrivo.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListAdapter;

import com.torvibex.dictionary.DictionaryTestHelper;

import de.welbevex.woerterbuecher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeDialogTest {

    /**
     * Resolves the activity theme's windowBackground attribute, following references. value.data
     * then holds the color that is compared with the color resources.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    @Test
    public void sepiaChosenInTheDialogIsStoredAndRestylesTheScreens() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        assertEquals(h.main.getResources().getColor(R.color.color_theme_white), windowBackground(h.wordList()));
        SettingsActivity settings = SettingsTestHelper.openSettings(h);
        assertEquals("Theme - White", settings.findPreference("key_theme").getTitle().toString());

        SettingsTestHelper.click(settings, "key_theme");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        // The brand has no standard theme of its own: only white and sepia are offered.
        assertArrayEquals(new String[] {"White", "Sepia"},
                new String[] {items.getItem(0).toString(), items.getItem(1).toString()});
        assertEquals(2, items.getCount());
        // White, at position 0, is the checked default.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        shadowOf(dialog).clickOnItem(1);
        DictionaryTestHelper.idle();
        // Choosing list position 1 stores the value 2, so the stored value is not the list index.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(settings).getInt("key_theme", -1));
        assertEquals("Theme - Sepia", settings.findPreference("key_theme").getTitle().toString());

        // A dictionary screen opened now has the sepia background.
        DictionaryTestHelper again = DictionaryTestHelper.openTrial();
        assertEquals(h.main.getResources().getColor(R.color.color_theme_sepia), windowBackground(again.wordList()));
    }
}
