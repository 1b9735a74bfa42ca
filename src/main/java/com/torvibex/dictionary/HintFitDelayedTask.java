package com.torvibex.dictionary;

final class HintFitDelayedTask implements Runnable {
    final FindOnPageBar bar;

    HintFitDelayedTask(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        FindOnPageBar.fitHint(bar);
    }
}
