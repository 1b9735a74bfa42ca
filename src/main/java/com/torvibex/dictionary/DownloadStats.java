package com.torvibex.dictionary;

/** Figures of the running download as the progress screen shows them. */
final class DownloadStats {
    final DownloadProgressActivity activity;
    long total;
    long loaded;
    double speed;
    /**
     * Starts at -1, while the other figures start at 0.
     */
    long timeLeft = -1;

    DownloadStats(DownloadProgressActivity activity) {
        this.activity = activity;
    }
}
