/*
 * Runs the find bar on the WebView's asynchronous search. A non-empty query registers this bar as
 * the find listener and starts findAllAsync, and the counter changes only when the callback
 * reports that counting is done. An empty query clears the highlights and resets the counter at
 * once.
 */
package com.torvibex.dictionary;

import android.webkit.WebView;

/** Find bar for API 16 and later: the WebView searches asynchronously and reports the matches. */
final class FindOnPageBarApi16 extends FindOnPageBar implements WebView.FindListener {

    FindOnPageBarApi16(TranslateActivity activity) {
        super(activity);
    }

    @Override
    protected final void onQueryChanged() {
        WebView webView = activity.translator.getWebView();
        String query = editText.getText().toString();
        if (query.length() == 0) {
            webView.clearMatches();
            matchCount = 0;
            matchIndex = 0;
            searchActive = false;
            updateCounter();
        } else {
            webView.setFindListener(this);
            searchActive = true;
            webView.findAllAsync(query);
        }
    }

    @Override
    protected final void setFindUp(boolean up) {
        if (!searchActive) {
            onQueryChanged();
        } else {
            // findNext moves forward on true, so an upward step passes false.
            activity.translator.getWebView().findNext(!up);
        }
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (isDoneCounting) {
            matchCount = numberOfMatches;
            // The WebView's ordinal counts from zero and the counter from one, so ordinal 2 of 5
            // shows as 3; with no match the index stays 0.
            matchIndex = numberOfMatches == 0 ? 0 : activeMatchOrdinal + 1;
            updateCounter();
        }
    }
}
