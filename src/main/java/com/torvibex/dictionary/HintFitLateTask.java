package com.torvibex.dictionary;

final class HintFitLateTask implements Runnable {
    final FindOnPageBar bar;

    HintFitLateTask(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        FindOnPageBar.fitHint(bar);
    }
}
