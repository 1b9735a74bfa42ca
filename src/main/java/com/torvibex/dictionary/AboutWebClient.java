package com.torvibex.dictionary;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.welbevex.woerterbuecher.UrlLauncher;

/**
 * The about page: on Lollipop and later the page shows once it is laid out; its links open
 * outside the page.
 */
final class AboutWebClient extends WebViewClient {
    final AboutActivity activity;

    AboutWebClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The view is shown by ShowViewRunnable 300 ms after loading ends, and only from
            // Lollipop on.
            view.postDelayed(new ShowViewRunnable(view), 300);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        UrlLauncher.openUrl(activity, url);
        // Returning true keeps the WebView from loading the link itself.
        return true;
    }
}
