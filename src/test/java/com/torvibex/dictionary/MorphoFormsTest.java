/*
 * Checks word forms in the demo and trial dictionaries. In an article, the morpho button opens
 * MorphoFormsActivity, whose switcher pages hold WebViews. Its prev and next buttons step from an
 * overview of all forms through one form at a time, changing the title. In the word list, typing
 * an inflected form selects a row next to its base form, and the search key opens an article.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.WordScreensSupport.openArticle;
import static com.torvibex.dictionary.WordScreensSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class MorphoFormsTest {

    /**
     * The pages of the forms switcher (Robolectric's ViewAnimator keeps its own current child, so
     * both pages are read).
     */
    private static String page(MorphoFormsActivity forms) {
        // Pages never loaded are skipped, and the loaded ones are joined, so a contains check
        // matches whichever page holds the text.
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < forms.switcher.getChildCount(); i++) {
            WebView web = (WebView) forms.switcher.getChildAt(i).findViewById(R.id.translate_web);
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
                pages.append(shadowOf(web).getLastLoadDataWithBaseURL().data);
            }
        }
        return pages.toString();
    }

    /** The article's morpho button opens the forms of the word; next and previous step through them. */
    @Test
    public void morphoButtonShowsTheFormsAndStepsThroughThem() {
        DictionaryTestHelper h = DictionaryTestHelper.openDemo();
        // The direction is switched before the English word is opened; the German test opens
        // "Buch" without this tap.
        h.wordList().findViewById(R.id.direction).performClick();
        TranslateActivity article = openArticle(h, "book");
        View morpho = article.findViewById(R.id.btn_morphoforms);
        assertEquals(View.VISIBLE, morpho.getVisibility());
        // with its word under it
        TextView label = (TextView) ((ViewGroup) morpho.getParent()).getChildAt(1);
        assertEquals(article.getString(R.string.label_forms), label.getText().toString());
        assertTrue(label.isShown());

        morpho.performClick();
        MorphoFormsActivity forms = started(article, MorphoFormsActivity.class);
        // The first page is the overview: a heading for the word and a list of all its forms.
        assertTrue(page(forms), page(forms).contains("<h3>book</h3><ul><li>book</li><li>books</li></ul>"));
        View prev = forms.findViewById(R.id.prev);
        View next = forms.findViewById(R.id.next);
        // On the overview there is nothing before, so prev is hidden.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        // Positions go overview, "book", "books": each next shows one form and puts it in the
        // title.
        next.performClick();
        assertEquals("book", forms.getTitle().toString());
        assertTrue(page(forms), page(forms).contains("<ul><li>book</li></ul>"));
        next.performClick();
        assertEquals("books", forms.getTitle().toString());
        assertTrue(page(forms), page(forms).contains("<ul><li>books</li></ul>"));
        // At the last form next is hidden; two prevs return to the overview and its title.
        assertEquals(View.INVISIBLE, next.getVisibility());

        prev.performClick();
        prev.performClick();
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(forms.getString(R.string.shdd_morphoforms), forms.getTitle().toString());
    }

    /** A typed word form selects a row for its base form; the search key opens the base form's article. */
    @Test
    public void typedWordFormSelectsItsBaseForm() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        list.searchField.setText("Bäume");
        DictionaryTestHelper.idle();
        // The list's own selectedPosition must agree with the ListView's selection.
        assertEquals(list.selectedPosition, list.listView.getSelectedItemPosition());
        WordItem row = (WordItem) list.listView.getAdapter().getItem(list.selectedPosition);
        // The selected row keeps the typed form and the row after it is the base form, so the
        // search key below opens the base form's article.
        assertEquals("Bäume", row.getForm());
        assertEquals("Baum", ((WordItem) list.listView.getAdapter().getItem(list.selectedPosition + 1)).getForm());

        // Action code 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
        list.searchField.onEditorAction(3);
        String html = WordScreensSupport.articleHtml(started(list, TranslateActivity.class));
        assertTrue(html, html.contains(">arbre<"));
    }

    /** After a typed form, the next typed word is selected on its own row and the search key opens it. */
    @Test
    public void wordTypedAfterAFormSelectsItsOwnRow() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        // Each pair is the typed text and the form expected on the selected row; "Br" is only a
        // prefix, so it selects "Brot".
        for (String[] typed : new String[][] {{"Baum", "Baum"}, {"Br", "Brot"}}) {
            // Typing "Bäume" first makes each word follow a form.
            list.searchField.setText("Bäume");
            DictionaryTestHelper.idle();
            list.searchField.setText(typed[0]);
            DictionaryTestHelper.idle();
            assertEquals(list.selectedPosition, list.listView.getSelectedItemPosition());
            assertEquals(typed[1], ((WordItem) list.listView.getAdapter().getItem(list.selectedPosition)).getForm());
        }

        // The last text typed was "Br", so the search key opens the article for "Brot".
        list.searchField.onEditorAction(3);
        String html = WordScreensSupport.articleHtml(started(list, TranslateActivity.class));
        assertTrue(html, html.contains(">pain<"));
    }

    /** German forms are not offered from the article: its morpho button stays hidden. */
    @Test
    public void germanArticleHasNoMorphoButton() {
        DictionaryTestHelper h = DictionaryTestHelper.openDemo();
        TranslateActivity article = openArticle(h, "Buch");
        View morpho = article.findViewById(R.id.btn_morphoforms);
        assertEquals(View.GONE, morpho.getVisibility());
        // and its word goes with it
        assertEquals(View.GONE, ((ViewGroup) morpho.getParent()).getChildAt(1).getVisibility());
    }
}
