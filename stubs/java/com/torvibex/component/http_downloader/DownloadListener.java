/*
 * Stand-in for the maker's http_downloader component (com.torvibex.component.http_downloader),
 * which can't be had: told on the main thread of each change of a download.
 */
package com.torvibex.component.http_downloader;

public interface DownloadListener {

    enum Type {
        /** The status changed. */
        STATE,
        /** More bytes arrived; the status is still DOWNLOADING. */
        PROGRESS
    }

    void onDownloadChanged(DownloadInfo info, Type type);
}
