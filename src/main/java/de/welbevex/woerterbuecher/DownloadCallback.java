/*
 * Adds a no-argument onFinished notification to the downloader's DownloadListener callbacks.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.component.http_downloader.DownloadListener;

public interface DownloadCallback extends DownloadListener
{
    void onFinished();
}
