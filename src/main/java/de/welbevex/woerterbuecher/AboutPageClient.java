/*
 * WebViewClient for the about page: every link the page tries to follow goes to UrlLauncher
 * instead of loading in the WebView. On API 21 or later, each finished page posts a
 * ShowWebViewRunnable that runs on the view 300 ms later.
 */
package de.welbevex.woerterbuecher;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutPageClient
        extends WebViewClient {

    final AboutFragment fragment;

    AboutPageClient(final AboutFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.postDelayed(new ShowWebViewRunnable(this, view), 300);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        UrlLauncher.openUrl(view.getContext(), url);
        return true;
    }

}//end of AboutPageClient
