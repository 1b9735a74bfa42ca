/*
 * Checks the hidden test mode dialog that typing a code into the word list's search field opens. A
 * box ticked and saved lands in the TEST_MODE_PREFS store, and the reset button removes the key
 * again.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import de.welbevex.woerterbuecher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The test mode dialog, opened by typing *#testmode# in the search field. */
@RunWith(RobolectricTestRunner.class)
public class TestModeDialogTest {

    /**
     * Types the code and lets queued main-thread work run so the search field can react. It then
     * returns the newest dialog after asserting that it is on screen, so a dialog that was already
     * dismissed fails here.
     */
    private static AlertDialog open(DictionaryActivity list) {
        list.searchField.setText("*#testmode#");
        DictionaryTestHelper.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void saveKeepsTheSettingAndResetClearsIt() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        AlertDialog dialog = open(list);
        // The field is emptied once the code is recognised, so the code is not left behind as a
        // search.
        assertEquals("", list.searchField.getText().toString());
        CheckBox devel = (CheckBox) dialog.findViewById(R.id.news_devel);
        assertFalse(devel.isChecked());
        devel.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DictionaryTestHelper.idle();
        assertTrue(list.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE).getBoolean("KEY_NEWS_DEVEL", false));

        dialog = open(list);
        assertTrue(((CheckBox) dialog.findViewById(R.id.news_devel)).isChecked());
        // Neutral is the reset. The key must be gone from the store, not merely set to false,
        // which is why contains is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        DictionaryTestHelper.idle();
        assertFalse(list.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE).contains("KEY_NEWS_DEVEL"));
    }
}
