/*
 * Runs the find bar on the WebView's blocking findAll, which returns the match count at once. This
 * class therefore keeps the current match index itself and wraps it at both ends.
 */
package com.torvibex.dictionary;

import android.webkit.WebView;

/** Find bar before API 16: the WebView counts the matches at once and steps through them. */
final class FindOnPageBarLegacy extends FindOnPageBar {

    FindOnPageBarLegacy(TranslateActivity activity) {
        super(activity);
    }

    @Override
    protected final void onQueryChanged() {
        WebView webView = activity.translator.getWebView();
        String query = editText.getText().toString();
        if (query.length() == 0) {
            webView.clearMatches();
            matchCount = 0;
            searchActive = false;
        } else {
            matchCount = webView.findAll(query);
            searchActive = true;
        }
        // A new or cleared search starts at match 1, or at 0 when nothing matched.
        matchIndex = matchCount > 0 ? 1 : 0;
        updateCounter();
    }

    @Override
    protected final void setFindUp(boolean up) {
        if (!searchActive) {
            onQueryChanged();
            return;
        }
        // With no matches the index stays 0 and only the counter is redrawn.
        if (matchCount > 0) {
            activity.translator.getWebView().findNext(!up);
            if (up) {
                // Going up from 1 wraps to the last match and going down from the last wraps to 1;
                // with 4 matches, up from 1 gives 4.
                matchIndex = matchIndex <= 1 ? matchCount : matchIndex - 1;
            } else {
                matchIndex = matchIndex >= matchCount ? 1 : matchIndex + 1;
            }
        }
        updateCounter();
    }
}
