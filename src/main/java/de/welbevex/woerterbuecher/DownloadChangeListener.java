/*
 * Copies every download change into the manager's downloads map, keyed by request URL, whatever
 * the change type.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

final class DownloadChangeListener implements DownloadListener
{
    final DownloadManager manager;

    DownloadChangeListener(DownloadManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onDownloadChanged(DownloadInfo downloadInfo, Type type)
    {
        // A later change for the same URL replaces the earlier entry.
        manager.downloads.put(downloadInfo.request.url, downloadInfo);
    }
}
