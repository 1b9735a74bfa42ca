package com.torvibex.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrivo.core.WordItem;

import org.robolectric.Robolectric;

import de.welbevex.woerterbuecher.R;

/**
 * Shared steps of the history, favourites, word forms and text tests: a tap on a row of a list
 * (the word list or a tab's list) and the screen that the tap started.
 */
final class WordScreensSupport {

    private WordScreensSupport() {
    }

    /** The forms shown by the list, in its order. */
    static String forms(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder forms = new StringBuilder();
        // With no adapter the result is "", so this also works inside failure messages.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Comma-separated with no spaces, e.g. "Haus,Häuser".
            forms.append(i == 0 ? "" : ",").append(((WordItem) adapter.getItem(i)).getForm());
        }
        return forms.toString();
    }

    /** Taps the row of the list that shows the word. */
    static void tap(ListView list, String form) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (form.equals(((WordItem) adapter.getItem(i)).getForm())) {
                // Passes the position and id as the list's own click would. No row view is needed.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // The message lists what the list does show, e.g. "Baum is not in the list: Haus,Häuser".
        throw new AssertionError(form + " is not in the list: " + forms(list));
    }

    /** Builds the activity that the last tap or click started, and lets it load. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue. A second call for the same start
        // finds nothing and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        // setup() runs create, start and resume. The idle then lets the screen's pending loading
        // finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        DictionaryTestHelper.idle();
        return activity;
    }

    /** Opens the word's article from the main screen's word list, as a tap on its row does. */
    static TranslateActivity openArticle(DictionaryTestHelper h, String form) {
        DictionaryActivity words = h.wordList();
        tap(words.listView, form);
        return started(words, TranslateActivity.class);
    }

    /** The html the article screen loaded into its pages (both pages of its switcher). */
    static String articleHtml(TranslateActivity article) {
        ViewGroup switcher = (ViewGroup) article.findViewById(R.id.switcher);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            WebView page = (WebView) switcher.getChildAt(i).findViewById(R.id.translate_web);
            // Pages with no load yet are skipped. Both pages' html is joined, so a contains check
            // passes if either page has the text.
            if (page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null) {
                html.append(shadowOf(page).getLastLoadDataWithBaseURL().data);
            }
        }
        return html.toString();
    }
}
