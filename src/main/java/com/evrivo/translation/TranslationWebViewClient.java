package com.evrivo.translation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands every link of the article page to TranslateImpl instead of loading it.
 */
final class TranslationWebViewClient extends WebViewClient
{
    private final TranslateImpl owner;

    TranslationWebViewClient(TranslateImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // True stops the WebView from loading the URL; false lets it load the URL itself.
        return owner.shouldHandleUrl(url);
    }
}
