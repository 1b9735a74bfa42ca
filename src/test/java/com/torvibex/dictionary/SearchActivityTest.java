/*
 * Runs SearchActivity in its wildcard, fuzzy, full-text and spelling modes on the trial base and
 * reads the forms it lists. search() types the query, picks the mode by name from the word list's
 * quick-action popup and builds the started screen. results() joins the listed forms with commas.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search modes, started from the word list's quick-action popup (full text: the trial base has a full-text list). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Types the query, picks the mode in the quick-action popup and builds the search screen. */
    static SearchActivity search(DictionaryActivity list, String query, String mode) {
        list.searchField.setText(query);
        DictionaryTestHelper.idle();
        // The mode name is handed on to the popup helper, which returns the Intent it starts.
        Intent intent = DictionaryActivityTest.pickQuickAction(list, mode);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        DictionaryTestHelper.idle();
        return screen;
    }

    private static String results(SearchActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        StringBuilder words = new StringBuilder();
        // An empty string means either no adapter or no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            words.append(i == 0 ? "" : ",").append(((WordItem) list.getAdapter().getItem(i)).getForm());
        }
        return words.toString();
    }

    @Test
    public void eachModeListsItsMatches() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        SearchActivity wildcard = search(list, "H*", "WILL_CARD");
        assertEquals("Haus,Hund", results(wildcard));

        // a tapped result opens its article
        ListView found = (ListView) wildcard.findViewById(R.id.list);
        // Position 1 is the second result, "Hund", and its article gets the WordItem as the "item"
        // extra.
        found.performItemClick(null, 1, 1);
        Intent open = shadowOf(wildcard).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Hund", ((WordItem) open.getSerializableExtra("item")).getForm());

        // A fuzzy query with one extra letter still finds "Haus".
        assertEquals("Hause: one letter too many", "Haus", results(search(list, "Hause", "FUZZY")));
        // Full text lists the headwords whose articles contain "Tag", not words that start with
        // it.
        assertEquals("the articles that hold the word", "Apfel,Tag", results(search(list, "Tag", "FULL_TEXT")));
    }

    /** The search key on a text that no word of the list starts with lists the near spellings. */
    @Test
    public void searchKeyOnAnUnknownWordRunsTheSpellingSearch() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        list.searchField.setText("Hunt");
        DictionaryTestHelper.idle();
        // Action code 3 is the search key; no word starts with "Hunt", so a spelling search is
        // started instead of an article.
        list.searchField.onEditorAction(3);
        SearchActivity spelling = WordScreensSupport.started(list, SearchActivity.class);
        assertEquals("gut,Hund", results(spelling));

        WordScreensSupport.tap((ListView) spelling.findViewById(R.id.list), "Hund");
        Intent open = shadowOf(spelling).getNextStartedActivity();
        assertEquals("Hund", ((WordItem) open.getSerializableExtra("item")).getForm());
    }

    @Test
    public void noMatchShowsTheMessageAndCloses() {
        // With no match the screen finishes right after setup and only a toast remains.
        SearchActivity screen = search(DictionaryTestHelper.openTrial().wordList(), "xyz*", "WILL_CARD");
        assertTrue(screen.isFinishing());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(screen.getString(R.string.no_match), message.getText().toString());
    }
}
