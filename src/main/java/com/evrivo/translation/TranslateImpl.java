/*
 * Drives the translation WebView: it configures the view, loads generated HTML, dispatches link
 * clicks by URL scheme to the WordLookupController, sound playback or other activities, and moves
 * through the controller's navigation history. Showing a non-null item stops the page load and any
 * active translation and notifies the TranslationListener before the controller looks the word up.
 * The page's script calls back through the nested JavaScriptEvrivo object to save block states
 * into the current history entry. setupWebView only configures the view passed to it; setWebView
 * stores the view the other methods use.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.TranslationListener;
import com.torvibex.dictionary.WebImage;
import com.evrivo.core.AppSettings;
import com.evrivo.core.BrowserHelper;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;

import java.net.URLDecoder;
import java.util.List;

public final class TranslateImpl {

    /**
     * Taken from the controller, so history is shared with anything else using that controller.
     */
    com.evrivo.core.search.NavigationHistory history;
    WordItem currentItem;
    WordLookupController controller;
    TranslateActivity activity;
    TranslationListener translationListener;
    private Handler handler;
    private WebView webView;
    private WordItem selectedItem;
    /**
     * When true, the constructor clears the shared history.
     */
    private boolean highlightOnLoad = true;

    public TranslateImpl(TranslateActivity activity, WordLookupController tc, boolean highlightOnLoad) {
        this.activity = activity;
        this.controller = tc;
        this.highlightOnLoad = highlightOnLoad;
        handler = new ProgressHandler(this.activity);
        history = this.controller.getHistory();
        if (this.highlightOnLoad) {
            history.clear();
        }
    }

    /**
     * Synchronized so two navigations cannot interleave the stop, notify and lookup steps; a null
     * item, as at a history end, is a no-op.
     */
    private synchronized void showItem(WordItem item) {
        if (item == null) return;
        webView.stopLoading();
        clearActiveItem();
        releaseTranslationListener();
        controller.lookupWord(item);
    }

    private void clearActiveItem() {
        if (controller.getActiveTranslation() != null) {
            controller.getActiveTranslation().stop();
        }
    }

    private void releaseTranslationListener() {
        if (translationListener != null) {
            translationListener.onNavigate();
        }
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void setWebView(WebView wv) {
        this.webView = wv;
    }

    /**
     * Buttons mirror whether the history has entries on each side of the current one.
     */
    public final void updateNavButtons(ImageButton back, ImageButton forward) {
        back.setEnabled(history.canGoBack());
        forward.setEnabled(history.canGoForward());
    }

    public final void setTranslationListener(TranslationListener listener) {
        translationListener = listener;
    }

    /**
     * Each pushed entry wraps the item, and later holds its scroll position and block states.
     */
    public final void pushHistory(WordItem item) {
        history.push(new HistoryEntry(item));
    }

    public final void loadHtml(String html) {
        // Link URLs such as evrivo:/translation#anchor resolve against this base.
        webView.loadDataWithBaseURL("evrivo:/translation", html, "text/html", "UTF-8", null);
    }

    /**
     * Returns true when the scheme is one handled below and false otherwise; every scheme except
     * table first stops the active translation.
     */
    public final boolean handleUrl(Activity activity, String url) {
        boolean handled = false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!scheme.equals("table")) {
            clearActiveItem();
        }
        // The first path segment is the dictionary id, 0 when missing or not a number;
        // sound:/3?id=7 gives dictId 3 and sound id 7.
        List<String> pathSegments = uri.getPathSegments();
        int dictId = 0;
        try {
            dictId = Integer.parseInt(pathSegments.get(0));
        } catch (Exception ignored) {
        }
        if (scheme.equals("dict")) {
            String lang = uri.getQueryParameter("lang");
            controller.getMainDictionary().setCurrentDictionary(dictId);
            // The fragment carries the URL-encoded word, and the listener is released only when
            // the controller reports a lookup.
            String word = URLDecoder.decode(uri.getFragment());
            if (controller.lookupWordInDictionary(word, lang)) {
                releaseTranslationListener();
            }
            handled = true;
        } else if (scheme.equals("sound")) {
            String soundId = uri.getQueryParameter("id");
            controller.playSound(dictId, Integer.valueOf(soundId).intValue());
            handled = true;
        } else if (scheme.equals("extsnd")) {
            // The query key is read exactly as extDixtId.
            int extDictId = Integer.valueOf(uri.getQueryParameter("extDixtId"));
            String word = URLDecoder.decode(uri.getFragment());
            controller.playHelperWordSound(extDictId, word);
            handled = true;
        } else if (scheme.equals("link")) {
            String anchor = uri.getFragment();
            // A self link stays in the page: the tagged WordItem becomes the current word, and
            // loading the bare fragment first makes the anchor load a fragment change even when it
            // repeats.
            if (Boolean.parseBoolean(uri.getQueryParameter("self"))) {
                Object webTag = webView.getTag();
                if (webTag != null && webTag instanceof WordItem) {
                    AppSettings.setCurrentWord((WordItem) webTag);
                }
                webView.loadUrl("evrivo:/translation#");
                webView.loadUrl("evrivo:/translation#" + anchor);
            } else {
                int linkId = Integer.parseInt(uri.getQueryParameter("id"));
                // The type parameter indexes into LinkType.types() rather than naming the type
                // directly.
                int linkType = LinkType.types()[Integer.parseInt(uri.getQueryParameter("type"))];
                if (controller.openPathResult(dictId, linkId, linkType, anchor, activity)) {
                    releaseTranslationListener();
                }
            }
            handled = true;
        } else if (scheme.equals("info")) {
            String wordName = uri.getFragment();
            controller.scrollToWord(dictId, wordName);
            handled = true;
        } else if (scheme.equals("image")) {
            Intent intent = new Intent(this.activity, WebImage.class);
            intent.putExtra("tag", "img");
            String imageUrl = uri.getAuthority();
            String imagePath = uri.getPath();
            intent.putExtra("url", new Uri.Builder().scheme("http").encodedAuthority(imageUrl).encodedPath(imagePath).build().toString());
            this.activity.startActivity(intent);
            handled = true;
        } else if (scheme.equals("table")) {
            Intent intent = new Intent(this.activity, WebImage.class);
            intent.putExtra("tag", "table");
            // The path minus its leading slash is passed on as the table data.
            String tableData = uri.getPath().substring(1);
            intent.putExtra("url", tableData);
            this.activity.startActivity(intent);
            handled = true;
        } else if (scheme.equals("mailto")) {
            Intent intent = com.evrivo.dictionary.AppSettings.getInstance().createShareIntent(this.activity, url);
            // The share intent is started only if some activity can resolve it, yet the URL still
            // counts as handled.
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
            }
            handled = true;
        } else if (scheme.equals("http")) {
            // The whole URL is decoded before being opened.
            String url2 = URLDecoder.decode(url);
            BrowserHelper.openUrl(this.activity, url2);
            handled = true;
        }
        return handled;
    }

    public final void stopLoading() {
        webView.stopLoading();
    }

    public final void setupWebView(WebView wv) {
        // Resets handler and history as the constructor does, then enables JavaScript, exposes
        // JavaScriptEvrivo as the page's Android object and installs the WebViewClient.
        handler = new ProgressHandler(activity);
        history = controller.getHistory();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLightTouchEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.addJavascriptInterface(new TranslateImpl.JavaScriptEvrivo(this, activity), "Android");
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.setWebViewClient(new TranslationWebViewClient(this));
    }

    public final void setSelectedItem(WordItem word) {
        this.selectedItem = word;
    }

    public final boolean shouldHandleUrl(String url) {
        // While the activity is busy, URLs are reported as handled without dispatch.
        return activity.isBusy() || handleUrl(activity, url);
    }

    public final void saveScrollPosition() {
        ((HistoryEntry) history.current()).scrollY = webView.getScrollY();
        WordItem word = ((HistoryEntry) history.goForward()).item;
        showItem(word);
    }

    public final void switchBlocks(String anchor) {
        if (TextUtils.isEmpty(anchor)) {
            webView.loadUrl("javascript:SwitchBlocks(true)");
        } else {
            // The anchor is placed between double quotes inside the JavaScript call.
            webView.loadUrl("javascript:SwitchBlocks(true, \"" + anchor + "\")");
        }
    }

    public final void goBack() {
        // Shows the item of the previous history entry; showItem ignores a null item.
        WordItem word = ((HistoryEntry) history.goBack()).item;
        showItem(word);
    }

    public final Handler getHandler() {
        return handler;
    }

    public final HistoryEntry getState() {
        return (HistoryEntry) history.current();
    }

    public final WordItem getCurrentItem() {
        return currentItem;
    }

    public final WordItem getSelectedItem() {
        // Falls back to the app-wide current word when nothing was selected here.
        return selectedItem != null ? selectedItem : AppSettings.getCurrentWord();
    }

    public final void showBlocks() {
        webView.loadUrl("javascript:ShowBlocks()");
    }

    public final void hideBlocks() {
        webView.loadUrl("javascript:HideBlocks()");
    }

    public final void scrollToFirstHighlight() {
        webView.loadUrl("javascript:scrollToFirstHighLight()");
    }

    public final void disableTouch() {
        webView.setOnTouchListener(null);
    }

    public final void enableTouch() {
        // A fresh TranslationTouchListener is installed on each call.
        webView.setOnTouchListener(new TranslationTouchListener(this));
    }

    /**
     * The page script's "Android" object: the page reports the states of its switch blocks here.
     */
    static final class JavaScriptEvrivo {
        private final TranslateImpl impl;
        private final TranslateActivity activity;

        JavaScriptEvrivo(TranslateImpl impl, TranslateActivity activity) {
            this.impl = impl;
            this.activity = activity;
        }

        /**
         * Bridge methods run on a WebView background thread, so the update is posted to the UI
         * thread, where it is saved app-wide and stored in the current history entry.
         */
        @JavascriptInterface
        public void saveBlockStates(final String states) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppSettings.saveBlockStates(states);
                    impl.getState().blockStates = states;
                }
            });
        }
    }
}
