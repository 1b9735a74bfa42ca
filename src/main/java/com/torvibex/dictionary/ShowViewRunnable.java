/*
 * Makes the held view visible whenever this runnable is run.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final View view;

    ShowViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
