/*
 * Tests the trial dictionary's history tab. Articles opened through WordScreensSupport.openArticle
 * are recorded, and the tab built by DictionaryTestHelper.tab lists them newest first with one row
 * per word. Tapping a row opens that word's article, and the clear button removes every row.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.WordScreensSupport.forms;
import static com.torvibex.dictionary.WordScreensSupport.openArticle;
import static com.torvibex.dictionary.WordScreensSupport.started;
import static com.torvibex.dictionary.WordScreensSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Opened words are stored; the history tab lists them newest first (no spinner left), opens one, clears all. */
    @Test
    public void historyListsOpenedWordsOpensOneAndClears() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        openArticle(h, "Buch");
        openArticle(h, "Baum");

        HistoryActivity history = (HistoryActivity) h.tab("history");
        ListView list = (ListView) history.findViewById(R.id.list);
        // Buch was opened before Baum, so Baum leads.
        assertEquals("Baum,Buch", forms(list));
        assertEquals(View.GONE, history.findViewById(R.id.empty_msg).getVisibility());
        // The progress view is hidden once the rows have loaded.
        assertEquals(View.GONE, history.findViewById(R.id.progress).getVisibility());
        assertEquals("Clear history", ((Button) history.findViewById(R.id.clear_button)).getText().toString());

        tap(list, "Buch");
        TranslateActivity article = started(history, TranslateActivity.class);
        assertEquals("Buch", ((WordItem) article.getIntent().getSerializableExtra("item")).getForm());

        // Unlike favourites, clearing asks no question; idle lets it finish.
        history.findViewById(R.id.clear_button).performClick();
        DictionaryTestHelper.idle();
        assertEquals("", forms(list));
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_msg).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.clear_button).getVisibility());
        // The tab built anew is empty too, so clearing reached the stored history and not only the
        // shown list.
        assertEquals("", forms((ListView) ((HistoryActivity) h.tab("history")).findViewById(R.id.list)));
    }

    /** A word opened again keeps one row, at the top. */
    @Test
    public void wordOpenedAgainMovesToTheTopOnce() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        openArticle(h, "Buch");
        openArticle(h, "Baum");
        openArticle(h, "Buch");

        HistoryActivity history = (HistoryActivity) h.tab("history");
        // Opening Buch again moves its row to the top without adding a second row.
        assertEquals("Buch,Baum", forms((ListView) history.findViewById(R.id.list)));
    }
}
