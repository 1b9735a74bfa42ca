package com.evrivo.translation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the article view: the page itself handles every touch.
 */
final class TranslationTouchListener implements View.OnTouchListener
{
    private final TranslateImpl owner;

    TranslationTouchListener(TranslateImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false leaves the event unconsumed, so the WebView still scrolls and follows
        // links.
        return false;
    }
}
