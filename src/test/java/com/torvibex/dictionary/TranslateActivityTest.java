package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The article screen. */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    /** Types the word in the word list, taps its row and builds the article screen. */
    static TranslateActivity openArticle(DictionaryActivity list, String word) {
        list.searchField.setText(word);
        DictionaryTestHelper.idle();
        // This taps the row the typed word selected.
        list.listView.performItemClick(null, list.selectedPosition, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        DictionaryTestHelper.idle();
        return article;
    }

    /**
     * The html of the article page the screen shows (the page the translator writes to:
     * Robolectric's ViewSwitcher shadow does not move the switcher's own page index, so its
     * getCurrentView() cannot be used).
     */
    static String shownHtml(TranslateActivity article) {
        // The translator's web view is the one the article is written to; a screen that has loaded
        // nothing fails here.
        ShadowWebView.LoadDataWithBaseURL data =
                shadowOf(article.translator.getWebView()).getLastLoadDataWithBaseURL();
        assertNotNull("no article shown", data);
        return data.data;
    }

    @Test
    public void demoArticleWithSoundExamplesAndNeighbours() {
        TranslateActivity article = openArticle(DictionaryTestHelper.openDemo().wordList(), "Haus");
        String html = shownHtml(article);
        // Besides the translations, the demo article carries sound links, a hidden block naming
        // the neighbour "groß", and the demo notice.
        assertTrue(html, html.contains(">Haus<") && html.contains(">house<") && html.contains(">home<"));
        assertTrue(html, html.contains("sound:/"));
        assertTrue(html, html.contains("hide-body-1") && html.contains(">groß<"));
        assertTrue(html, html.contains("demo version"));
        // the navigation bar names the neighbours of the word in the list
        assertEquals("groß", ((TextView) article.findViewById(R.id.btn_previous)).getText().toString());
        assertEquals("Hund", ((TextView) article.findViewById(R.id.btn_next)).getText().toString());

        // find on page: the search button opens the bar, Back closes it first
        article.findViewById(R.id.select_search).performClick();
        assertTrue(article.findBar.isShown());
        // With the find bar open, Back closes the bar and leaves the screen open.
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(article.findBar.isShown());
        assertFalse(article.isFinishing());

        // a swipe to the next word (the page's swipe listener), then back and forward through
        // the viewed words
        new ArticleSwipeListener(article).onSwipe(true, 0f);
        DictionaryTestHelper.idle();
        assertTrue(shownHtml(article).contains(">dog<"));
        View back = article.findViewById(R.id.btn_arrow_left);
        View forward = article.findViewById(R.id.btn_arrow_right);
        // After one step, back goes to "Haus". Forward stays disabled while the newest word is
        // shown.
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        DictionaryTestHelper.idle();
        assertTrue(shownHtml(article).contains(">house<"));
        assertTrue(forward.isEnabled());
        forward.performClick();
        DictionaryTestHelper.idle();
        assertTrue(shownHtml(article).contains(">dog<"));

        // work that ends before its progress message is handled leaves no dialog behind
        article.showProgress();
        article.hideProgress();
        DictionaryTestHelper.idle();
        assertFalse(article.isProgressShown());
    }

    @Test
    public void trialShowsTheTrialBanner() {
        TranslateActivity article = openArticle(DictionaryTestHelper.openTrial().wordList(), "Haus");
        // The trial base translates into French and shows the promo banner.
        assertTrue(shownHtml(article).contains(">maison<"));
        View promo = article.findViewById(R.id.promo);
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertFalse(article.isFinishing());
    }

    /** A word-forms article screen restored after a restart, before the dictionary has loaded, closes at once. */
    @Test
    public void morphoScreenBeforeTheDictionaryLoadsCloses() throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1101.sdc");
        Files.copy(Path.of("stubs/dict/bases/1101.sdc"), base.toPath());
        DictionaryTestHelper.restart("de_en", "full", base);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("type", 102).putExtra("mode", ViewMode.MORPHO);
        ActivityController<TranslateActivity> morpho = Robolectric.buildActivity(TranslateActivity.class, intent).create();
        // create() alone must finish the screen when the dictionary has not loaded yet.
        assertTrue(morpho.get().isFinishing());
        // The controller is destroyed so the finished activity does not outlive the test.
        morpho.destroy();
    }

    @Test
    public void fullVersionWithoutPurchaseRestartsTheApp() throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1101.sdc");
        Files.copy(Path.of("stubs/dict/bases/1101.sdc"), base.toPath());
        // The full mode is set, but de_en is never marked as purchased.
        DictionaryTestHelper h = DictionaryTestHelper.openAfterRestart("de_en", "full", base);
        assertTrue(LaunchApplication.isFullVersion());
        TranslateActivity article = openArticle(h.wordList(), "Haus");
        // Without the purchase, the article screen finishes instead of staying open.
        assertTrue(article.isFinishing());
    }
}
