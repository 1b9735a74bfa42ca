/*
 * Drives the trial dictionary's word list through Robolectric: typing in the search field, the
 * direction button, the list picker behind the title and the quick-action popup. Each test checks
 * the selected row, the title or the intent the action started. Every test builds the screen with
 * DictionaryTestHelper.openTrial().wordList(). It calls DictionaryTestHelper.idle() after each
 * action so that posted and background work has finished before the views are read.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The word list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    private static String title(DictionaryActivity list) {
        return ((TextView) list.findViewById(R.id.title)).getText().toString();
    }

    private static String selectedWord(DictionaryActivity list) {
        // Assumes selectedPosition names a row of the adapter and that the row holds a WordItem;
        // otherwise the cast or the lookup fails the test.
        return ((WordItem) list.listView.getAdapter().getItem(list.selectedPosition)).getForm();
    }

    /** Opens the quick-action popup and taps the item of the search mode; the started intent. */
    static Intent pickQuickAction(DictionaryActivity list, String mode) {
        list.findViewById(R.id.quick_action).performClick();
        // Robolectric records the popup windows the application shows, so the latest one is the
        // popup the click above opened; the click must come first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // Quick-action items are told apart by content description, which the tests expect to
        // equal the mode's name, e.g. WILL_CARD.
        View item = find(popup.getContentView(), mode);
        assertNotNull("no quick action " + mode, item);
        // The click goes to the item's content child rather than to the matched item itself.
        item.findViewById(R.id.content).performClick();
        DictionaryTestHelper.idle();
        // Null when the tapped item started no activity.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Depth-first search: the view itself, then each child in index order, so the first match in
     * that order wins. Returns null when no view in the tree carries the description, and a view
     * without a description never matches.
     */
    private static View find(View view, String description) {
        if (description.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typingScrollsToTheWordAndEnterOpensIt() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        list.searchField.setText("Kat");
        DictionaryTestHelper.idle();
        // The prefix Kat selects Katze after idle, and the list's own selection must agree with
        // the activity's selectedPosition.
        assertEquals("Katze", selectedWord(list));
        assertEquals(list.selectedPosition, list.listView.getSelectedItemPosition());
        // The action id 3 makes the field open the selected word: TranslateActivity receives it as
        // the serialized item extra.
        list.searchField.onEditorAction(3);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Katze", ((WordItem) open.getSerializableExtra("item")).getForm());
    }

    @Test
    public void switchDirectionAndPickList() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        // a word only the other direction knows switches to it
        list.searchField.setText("pain");
        DictionaryTestHelper.idle();
        // The title names the direction now shown.
        assertEquals("French-German", title(list));
        assertEquals("pain", selectedWord(list));

        // The direction button flips back, and the list restarts at its first word, Apfel.
        list.findViewById(R.id.direction).performClick();
        DictionaryTestHelper.idle();
        assertEquals("German-French", title(list));
        assertEquals("Apfel", ((WordItem) list.listView.getAdapter().getItem(0)).getForm());

        // The title opens a dialog listing the directions; entry 1 is French-German, and picking
        // it switches the list again.
        list.findViewById(R.id.title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("French-German", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        DictionaryTestHelper.idle();
        assertEquals("French-German", title(list));
        assertEquals("aller", ((WordItem) list.listView.getAdapter().getItem(0)).getForm());
    }

    @Test
    public void quickActionStartsTheChosenSearch() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        // The query is passed on unchanged: the WILL_CARD quick action starts SearchActivity with
        // the field's text as word and the mode's name as type.
        list.searchField.setText("H*");
        DictionaryTestHelper.idle();
        Intent search = pickQuickAction(list, "WILL_CARD");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("H*", search.getStringExtra("word"));
        assertEquals("WILL_CARD", search.getStringExtra("type"));
    }
}
