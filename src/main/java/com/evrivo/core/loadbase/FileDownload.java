package com.evrivo.core.loadbase;

import java.io.FileOutputStream;

/**
 * Per-item state of DownloadThread: where the data goes and which URI is requested.
 */
final class FileDownload {

	String finalPath;
	String tempPath;
	String requestUri;
	String permanentUri;
	FileOutputStream outputStream;
	boolean gotData;
	boolean needsRetry;
	int retryAfter;
	int redirectCount;

	FileDownload(DownloadItem item) {
		// The paths are copied here, so a later setDestination on the item does not move them.
		finalPath = item.finalPath;
		tempPath = item.tempPath;
		requestUri = item.url;
		permanentUri = item.url;
	}
}
