package com.evrivo.core;

import android.webkit.WebView;

/**
 * Second step of the LG-P920 redraw fix: moves the page back.
 */
final class WebViewFollowUpTask implements Runnable {
    final WebView webView;

    WebViewFollowUpTask(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Undoes WebViewFixTask's move; run it only after that task.
        webView.scrollBy(0, -1);
        webView.invalidate();
    }
}
