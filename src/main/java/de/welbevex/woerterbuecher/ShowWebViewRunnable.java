/*
 * Sets the held WebView to VISIBLE when run; being a Runnable lets the reveal be handed to code
 * that runs it later.
 */
package de.welbevex.woerterbuecher;

import android.view.View;
import android.webkit.WebView;

final class ShowWebViewRunnable implements Runnable {
    final AboutPageClient owner;
    final WebView view;

    ShowWebViewRunnable(AboutPageClient owner, WebView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
