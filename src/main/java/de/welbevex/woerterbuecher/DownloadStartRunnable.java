/*
 * When run, starts a download by handing the request stored in the given DownloadInfo to the
 * DownloadManager singleton.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.component.http_downloader.DownloadInfo;

final class DownloadStartRunnable implements Runnable {

    final CatalogFragment fragment;
    final DownloadInfo info;

    DownloadStartRunnable(final CatalogFragment fragment, final DownloadInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        DownloadManager.getInstance().start(info.request);
    }
}
