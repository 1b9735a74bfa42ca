/*
 * Tests the font settings screen, which has two sliders: one for the article's font percentage and
 * one for the word list's text size. Moving a slider updates its preview at once. Both values are
 * written to the default shared preferences when the screen is closed, and afterwards they show up
 * in the article html and in the list rows. openFirstArticle reaches the article screen the way a
 * user would, and findHtml and findText search the view tree depth-first for the article html and
 * the first labelled text.
 */
package com.evrivo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.DictionaryTestHelper;
import com.torvibex.dictionary.TranslateActivity;

import de.welbevex.woerterbuecher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FontSettingsActivityTest {

    /** Taps the first word of the list and returns the html of the article screen it opens. */
    static String openFirstArticle(DictionaryTestHelper h) {
        DictionaryActivity words = h.wordList();
        ListView list = (ListView) words.findViewById(R.id.list);
        // A fresh row view from the adapter stands in for the clicked child; the click then fires
        // the list's item listener for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DictionaryTestHelper.idle();
        Intent intent = h.nextStarted(words);
        // Robolectric does not start the launched activity on its own, so the article screen is
        // built from the captured intent.
        TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        DictionaryTestHelper.idle();
        String html = findHtml(article.getWindow().getDecorView());
        assertNotNull("no article was loaded", html);
        return html;
    }

    /**
     * Returns the html of the first WebView, depth-first, whose last load used the base URL
     * "evrivo:/translation". Other WebViews are passed over, and the result is null if none
     * matches.
     */
    private static String findHtml(View view) {
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (data != null && "evrivo:/translation".equals(data.baseUrl)) {
                return data.data;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String html = findHtml(((ViewGroup) view).getChildAt(i));
                if (html != null) {
                    return html;
                }
            }
        }
        return null;
    }

    @Test
    public void bothSlidersAreSavedAndTheArticleAndListUseThem() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        SettingsActivity settings = SettingsTestHelper.openSettings(h);
        SettingsTestHelper.click(settings, "key_font");
        ActivityController<FontSettingsActivity> font = Robolectric.buildActivity(FontSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        SeekBar article = (SeekBar) font.get().findViewById(R.id.seekbar);
        SeekBar list = (SeekBar) font.get().findViewById(R.id.seekbar_theme);
        // The assertions below fix the mappings: article progress 100 gives "font-size: 150%" and
        // a stored 150, and list progress 6 gives 18 sp and a stored 18.
        article.setProgress(100);
        list.setProgress(6);
        // The previews follow the sliders.
        assertTrue(shadowOf((WebView) font.get().findViewById(R.id.webFontExample)).getLastLoadDataWithBaseURL()
                .data.contains("font-size: 150%"));
        // getTextSize is in pixels, so dividing by scaledDensity gives scaled pixels to compare
        // with 18.
        assertEquals(18f, ((TextView) font.get().findViewById(R.id.text_theme)).getTextSize()
                / font.get().getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // The preference checks come only after the screen is destroyed, so they test that closing
        // the screen saves both values.
        font.pause().stop().destroy();
        assertEquals(150, PreferenceManager.getDefaultSharedPreferences(settings).getInt("font_size", 0));
        assertEquals(18, PreferenceManager.getDefaultSharedPreferences(settings).getInt("text_size", 0));
        // The static settings cache must carry the new value as well as the preferences.
        assertEquals(150, com.evrivo.core.AppSettings.getFontSize());

        String html = openFirstArticle(h);
        assertTrue(html, html.contains("font-size: 150%"));
        ListView words = (ListView) h.wordList().findViewById(R.id.list);
        View row = words.getAdapter().getView(0, null, words);
        TextView headline = findText(row);
        // The same pixel-to-scaled-pixel conversion as for the preview, applied to the first
        // labelled text of a freshly built row.
        assertEquals(18f, headline.getTextSize() / row.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    /**
     * Skips TextViews with empty text, so the result is the first label that shows something.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
