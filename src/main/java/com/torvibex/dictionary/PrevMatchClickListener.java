/*
 * A click sends the held find bar to the previous match through FindOnPageBar.findUp.
 */
package com.torvibex.dictionary;

import android.view.View;

final class PrevMatchClickListener implements View.OnClickListener {
    final FindOnPageBar bar;

    PrevMatchClickListener(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        FindOnPageBar.findUp(bar);
    }
}
