package com.torvibex.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.Spanned;
import android.webkit.WebView;

import com.evrivo.settings.SettingsActivity;
import com.evrivo.settings.SettingsTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class TranslateTextTest {

    /**
     * Reads the html from the last loadDataWithBaseURL on the translation view, so the screen must
     * have loaded once before this is called.
     */
    private static String article(TranslateStrActivity text) {
        return shadowOf((WebView) text.findViewById(R.id.translate)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Text copied in another app is looked up when the main screen comes back; the text
     * screen marks its known words, shows the first one's translation and a tapped word's.
     */
    @Test
    public void copiedTextShowsItsWordsAndTheTappedWordsTranslation() {
        // The words are "Das", "Haus", "und", "der" and "Baum". Only "Haus" and "Baum" get a link,
        // which the two-link assertion below relies on.
        DictionaryActivity words = copyAndResume("Das Haus und der Baum");

        TranslateStrActivity text = WordScreensSupport.started(words, TranslateStrActivity.class);
        Spanned shown = (Spanned) text.textView.getText();
        // The checks index the spans, so they rely on getSpans returning them in text order.
        TranslateStrLinkSpan[] links = shown.getSpans(0, shown.length(), TranslateStrLinkSpan.class);
        assertEquals(2, links.length);
        assertEquals("Haus", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        assertEquals("Baum", shown.subSequence(shown.getSpanStart(links[1]), shown.getSpanEnd(links[1])).toString());
        // The first linked word's translation is shown before any tap.
        assertTrue(article(text), article(text).contains("maison"));

        links[1].onClick(text.textView);
        // The assertion reads the html only after idling, so it sees what the tap loaded.
        DictionaryTestHelper.idle();
        assertTrue(article(text), article(text).contains("arbre"));
    }

    /** A copied inflected word opens the article of its base form, and only once. */
    @Test
    public void copiedInflectedWordOpensItsBaseFormsArticleOnce() {
        DictionaryActivity words = copyAndResume("Häuser");

        TranslateActivity article = WordScreensSupport.started(words, TranslateActivity.class);
        String html = WordScreensSupport.articleHtml(article);
        assertTrue(html, html.contains(">maison<"));

        // Pausing and resuming again with the same clip still on the clipboard must start nothing
        // a second time.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(words);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(words);
        assertNull(shadowOf(words).getNextStartedActivity());
    }

    /**
     * A tapped word that is a form of two base forms offers them; the chosen one's translation and
     * full article are shown, and a second tap offers them again.
     */
    @Test
    public void tappedAmbiguousWordOffersItsBaseForms() {
        DictionaryActivity words = copyAndResume("Das Haus, ich liebe es");

        TranslateStrActivity text = WordScreensSupport.started(words, TranslateStrActivity.class);
        Spanned shown = (Spanned) text.textView.getText();
        TranslateStrLinkSpan[] links = shown.getSpans(0, shown.length(), TranslateStrLinkSpan.class);
        // The link's URL is the word as written, not a base form.
        assertEquals("liebe", links[1].getURL());

        links[1].onClick(text.textView);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists the base forms in this order, so item 1 below is "lieben".
        assertArrayEquals(new CharSequence[] {"lieb", "lieben"}, shadowOf(chooser).getItems());

        shadowOf(chooser).clickOnItem(1);
        DictionaryTestHelper.idle();
        assertTrue(article(text), article(text).contains("aimer"));

        // The launcher opens the full article of the chosen base form, not of "liebe".
        text.findViewById(R.id.translate_launcher).performClick();
        String html = WordScreensSupport.articleHtml(WordScreensSupport.started(text, TranslateActivity.class));
        assertTrue(html, html.contains(">aimer<"));
        links[1].onClick(text.textView);
        // A new dialog is shown, so the earlier choice is not kept for the link.
        assertNotSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** With the settings' clipboard entry turned off, copied text is not looked up. */
    @Test
    public void clipboardEntryOfTheSettingsTurnsTheLookupOff() {
        SettingsActivity settings = SettingsTestHelper.openSettings(DictionaryTestHelper.openTrial());
        SettingsTestHelper.click(settings, "key_clipboard");
        // The entry is unchecked after one click, which also proves it was checked before.
        assertFalse(((CheckBoxPreference) settings.findPreference("key_clipboard")).isChecked());

        DictionaryActivity words = copyAndResume("Haus");
        assertNull(shadowOf(words).getNextStartedActivity());
    }

    /** Opens the trial dictionary, copies the text in "another app" and brings the word list back. */
    private static DictionaryActivity copyAndResume(String text) {
        // The lookup happens on resume. The clip is set first, then the screen is paused and
        // resumed as when the user comes back from another app.
        DictionaryActivity words = DictionaryTestHelper.openTrial().wordList();
        ClipboardManager clipboard = (ClipboardManager) words.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label; only the text matters.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(words);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(words);
        return words;
    }
}
