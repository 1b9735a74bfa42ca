/*
 * A click sends the held find bar to the next match through FindOnPageBar.findDown.
 */
package com.torvibex.dictionary;

import android.view.View;

final class NextMatchClickListener implements View.OnClickListener {
    final FindOnPageBar bar;

    NextMatchClickListener(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        FindOnPageBar.findDown(bar);
    }
}
