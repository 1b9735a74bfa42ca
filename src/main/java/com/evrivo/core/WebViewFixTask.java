package com.evrivo.core;

import android.webkit.WebView;

/**
 * First step of the LG-P920 redraw fix: moves the page by one pixel so the WebView redraws.
 */
final class WebViewFixTask implements Runnable {
    final WebView webView;

    WebViewFixTask(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Must be followed by WebViewFollowUpTask, or the page stays one pixel off.
        webView.scrollBy(0, 1);
        webView.invalidate();
    }
}
