/*
 * Runs FindOnPageBar.fitHint on the held bar whenever this task is posted or run.
 */
package com.torvibex.dictionary;

final class HintFitTask implements Runnable {
    final FindOnPageBar bar;

    HintFitTask(FindOnPageBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        FindOnPageBar.fitHint(bar);
    }
}
