package com.torvibex.dictionary;

/** Shows the keyboard for the find bar once the window has settled. */
final class ShowFindBarTask implements Runnable {
    final FindOnPageBar bar;

    ShowFindBarTask(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        // The bar may have been closed before this ran; then no keyboard is shown.
        if (bar.isShown()) {
            bar.editText.requestFocus();
            bar.inputMethodManager.showSoftInput(bar.editText, 0);
        }
    }
}
