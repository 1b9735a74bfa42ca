package com.torvibex.dictionary;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The help page is shown once it has loaded, so the window never shows a blank page. */
final class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;
    final WebView view;
    private boolean shown;

    HelpWebViewClient(HelpActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The page can report finishing more than once. The view is shown only once, and never on
        // a finishing activity.
        if (!shown && !activity.isFinishing()) {
            shown = true;
            HelpActivity.showHelpView(activity, view);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The help page has no links of its own to follow.
        return true;
    }
}
