/*
 * Tests favourites of the trial dictionary end to end. Covered are the article's add button, the
 * tab's ordering, opening a row, deleting one row and then all rows through confirmation dialogs,
 * and the language stored for rows imported through FavoritesTable. The database file
 * dictionary.db is read directly to check the stored language. After each click,
 * DictionaryTestHelper.idle() lets the posted work finish before the list is read.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.WordScreensSupport.forms;
import static com.torvibex.dictionary.WordScreensSupport.openArticle;
import static com.torvibex.dictionary.WordScreensSupport.started;
import static com.torvibex.dictionary.WordScreensSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.evrivo.core.WordItem;
import com.evrivo.core.search.FavoritesTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Clicks a button, one of the DialogInterface.BUTTON_* constants, of the most recent alert
     * dialog, so it must follow the action that opened that dialog; idle lets the dialog's result
     * reach the list.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        DictionaryTestHelper.idle();
    }

    /**
     * The article's favourite button adds the word; the favourites tab lists them in the
     * alphabetical order of the language, opens one, deletes one and, after the dialog, all.
     */
    @Test
    public void favouritesAddListOpenDeleteOneAndAll() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        // Flips the word list's direction before the French words are opened.
        h.wordList().findViewById(R.id.direction).performClick();
        for (String word : new String[] { "enfant", "école", "lait" }) {
            View add = openArticle(h, word).findViewById(R.id.btn_add_to_favorite_id);
            add.performClick();
            // Once pressed, the button is disabled, so the same word cannot be added twice from
            // that article.
            assertFalse(add.isEnabled());
        }

        FavoritesActivity favorites = (FavoritesActivity) h.tab("favorites");
        ListView list = (ListView) favorites.findViewById(R.id.list);
        // The words were added as enfant, école, lait but are listed by the language's alphabet:
        // école sorts with the e-words, and c comes before n, so it comes before enfant.
        assertEquals("école,enfant,lait", forms(list));

        tap(list, "enfant");
        TranslateActivity article = started(favorites, TranslateActivity.class);
        assertEquals("enfant", ((WordItem) article.getIntent().getSerializableExtra("item")).getForm());

        // Position 1 of école,enfant,lait is enfant; the long click asks for confirmation, and the
        // positive answer deletes that row only.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("école,lait", forms(list));

        favorites.findViewById(R.id.clear_button).performClick();
        // The negative answer leaves every row in place; only the positive one below empties the
        // list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("école,lait", forms(list));
        favorites.findViewById(R.id.clear_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", forms(list));
        // An empty list shows the empty message and hides the clear button.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_msg).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.clear_button).getVisibility());
    }

    /** An article of a word already among the favourites offers no favourite button to press. */
    @Test
    public void storedWordOpensWithTheFavouriteButtonDisabled() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        openArticle(h, "Haus").findViewById(R.id.btn_add_to_favorite_id).performClick();
        // A word not yet stored opens with the button enabled, while Haus, stored above, opens
        // with it disabled.
        assertTrue(openArticle(h, "Baum").findViewById(R.id.btn_add_to_favorite_id).isEnabled());
        assertFalse(openArticle(h, "Haus").findViewById(R.id.btn_add_to_favorite_id).isEnabled());
    }

    /** Rows imported from the product's provider get their language once, by their list. */
    @Test
    public void importedRowsGetTheirLanguageOnce() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        Context context = RuntimeEnvironment.getApplication();
        // The imported state is written before any rows; the tab is then expected to assign
        // languages only on its first build after this.
        context.getSharedPreferences("difs", 0).edit().putString("state_de_fr", "imported").commit();
        // ListId 0 is expected to come out as de and ListId 1 as fr, as the assertions below
        // check.
        importRow(context, "Haus", 0);
        importRow(context, "maison", 1);

        FavoritesActivity favorites = (FavoritesActivity) h.tab("favorites");
        assertEquals("Haus,maison", forms((ListView) favorites.findViewById(R.id.list)));
        assertEquals("de", language("Haus"));
        assertEquals("fr", language("maison"));

        // This row arrives after the tab was built once, so building the tab again leaves its
        // language null.
        importRow(context, "Brot", 0);
        h.tab("favorites");
        assertNull(language("Brot"));
    }

    /**
     * Builds a one-row cursor with the columns Word, ListId and Time and hands it to
     * FavoritesTable.importCursor between open and close.
     */
    private static void importRow(Context context, String word, int listId) {
        MatrixCursor rows = new MatrixCursor(new String[] { "Word", "ListId", "Time" });
        rows.addRow(new Object[] { word, listId, 1700000000L });
        FavoritesTable table = new FavoritesTable(context);
        table.open();
        table.importCursor(rows);
        table.close();
    }

    /**
     * Reads the stored language column straight from the database, read-only. A NULL column
     * returns null, and a word without a row makes getString throw, which fails the test.
     */
    private static String language(String word) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT language FROM favorites_items WHERE Word = ?", new String[] { word })) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            // The cursor is closed by try-with-resources before this finally block closes the
            // database.
            db.close();
        }
    }
}
