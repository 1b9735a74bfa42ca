package de.welbevex.woerterbuecher;

import com.torvibex.component.http_downloader.DownloadInfo;

/**
 * Runnable that hands the request of a download to the download manager.
 */
final class DownloadStartTask implements Runnable {
  final DownloadInfo downloadInfo;
  final ProductFragment fragment;

  DownloadStartTask(ProductFragment owner, DownloadInfo di) {
    fragment = owner;
    downloadInfo = di;
  }

  @Override
  public final void run() {
    // Only the request is enqueued; the fragment field is unused here.
    DownloadManager.getInstance().enqueue(downloadInfo.request);
  }
}
