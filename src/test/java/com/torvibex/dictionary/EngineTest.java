package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.search.SearchType;

import de.welbevex.woerterbuecher.R;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/** F: the engine pipeline behind the article (links, word taps, sound) and the search modes. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** The first match of the pattern's group 1 in the html. */
    static String find(String html, String regex) {
        // Only the first match counts. With no match, the failure message shows the pattern and
        // the whole html.
        Matcher m = Pattern.compile(regex).matcher(html);
        assertTrue("no " + regex + " in " + html, m.find());
        return m.group(1);
    }

    /** Follows the url as the article page does: through its WebViewClient. */
    static boolean follow(TranslateActivity article, String url) {
        WebView page = article.translator.getWebView();
        // true means the app took the url itself instead of letting the page load it. idle() then
        // lets the new article be shown.
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        DictionaryTestHelper.idle();
        return handled;
    }

    @Test
    public void crossReferenceAndWordTapOpenTheirWords() {
        TranslateActivity article = TranslateActivityTest.openArticle(
                DictionaryTestHelper.openTrial().wordList(), "Hund");
        String html = TranslateActivityTest.shownHtml(article);
        // The Hund article's cross-reference link leads to the Katze article.
        assertTrue(follow(article, find(html, "window.location='(link:/[^']*)'")));
        String katze = TranslateActivityTest.shownHtml(article);
        assertTrue(katze, katze.contains(">Katze<") && katze.contains(">chat<"));

        // a tap on the translation "chat" runs g(word, language) of the page: dict:/<rank>?lang=..#word
        String rank = find(katze, "function g\\(w,l\\)\\{var d=(-?\\d+);");
        String lang = find(katze, "g\\(encodeURIComponent\\(this.textContent\\),(\\d+)\\);\"><span class=\"S\\d+\">chat<");
        assertTrue(follow(article, "dict:/" + rank + "?lang=" + lang + "#chat"));
        String chat = TranslateActivityTest.shownHtml(article);
        assertTrue(chat, chat.contains(">chat<") && chat.contains(">Katze<") && !chat.contains(">Hund<"));

        // a word of a language the base has no list for: the tap is taken, the article stays
        assertTrue(follow(article, "dict:/" + rank + "?lang=2021161080#chat"));
        assertEquals(chat, TranslateActivityTest.shownHtml(article));
    }

    /** The words the search screen lists for the query in the mode, started as the word list starts it. */
    static String search(DictionaryActivity list, String query, SearchType type) {
        // The text is set and idle() is run before the search starts, so whatever the field's
        // change posts has already run.
        list.searchField.setText(query);
        DictionaryTestHelper.idle();
        AppHelper.startSearch(list, list.searchField, type, list.getCurrentDictionary().getCurrentIndex());
        SearchActivity screen = WordScreensSupport.started(list, SearchActivity.class);
        // the progress shown while the engine searched is gone at its end
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        return WordScreensSupport.forms((ListView) screen.findViewById(R.id.list));
    }

    @Test
    public void anagramFullTextAndSpellingSearches() {
        DictionaryActivity list = DictionaryTestHelper.openTrial().wordList();
        // the word list offers no anagram search (switched off for this brand), and spelling is
        // no quick action at all
        assertTrue(!list.isSearchTypeAvailable(SearchType.ANAGRAM));
        // Though the list does not offer it, an anagram search started directly still finds the
        // word.
        assertEquals("Hund", search(list, "dnuh", SearchType.ANAGRAM));
        assertEquals("Katze", search(list, "chat", SearchType.FULL_TEXT));
        // A misspelled query in the default mode must still find the word ("Vatr" gives "Vater").
        assertEquals("Vater", search(list, "Vatr", SearchType.DEFAULT));
    }

    @Test
    public void soundLinkPlaysTheWordsTone() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            // The listener is called from the audio thread, so the buffer is locked here and again
            // when it is read.
            synchronized (written) {
                written.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            TranslateActivity article = TranslateActivityTest.openArticle(
                    DictionaryTestHelper.openDemo().wordList(), "Haus");
            String html = TranslateActivityTest.shownHtml(article);
            String url = find(html, "window.location='(sound:/[^']*)'");
            assertTrue(follow(article, url));
            // Waits up to 5 s for the first audio data, running the loopers between checks.
            long end = System.currentTimeMillis() + 5000;
            while (written.size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                DictionaryTestHelper.idle();
            }
            byte[] pcm;
            synchronized (written) {
                pcm = written.toByteArray();
            }
            assertTrue("nothing reached the AudioTrack", pcm.length > 100);
            int loud = 0;
            // The data are read as 16-bit little-endian samples. Bytes 0x18, 0xFC give (short)
            // 0xFC18 = -1000, so a loudness of 1000. A trailing odd byte is skipped.
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                loud = Math.max(loud, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
            }
            assertTrue("silence", loud > 1000);
        } finally {
            // The listener is static, so it is removed even when an assertion fails, or later
            // tests would feed this buffer.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }
}
