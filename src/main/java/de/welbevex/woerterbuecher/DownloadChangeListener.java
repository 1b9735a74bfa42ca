package de.welbevex.woerterbuecher;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

/**
 * Records every download state change in the manager's downloads map, keyed by request URL. A
 * later event replaces the earlier entry for the same URL.
 */
final class DownloadChangeListener implements DownloadListener
{
    final DownloadManager dictionary;

    DownloadChangeListener(DownloadManager dictionary)
    {
        this.dictionary = dictionary;
    }

    @Override
    public final void onDownloadChanged(DownloadInfo downloadInfo, Type type)
    {
        dictionary.downloads.put(downloadInfo.request.url, downloadInfo);
    }
}
