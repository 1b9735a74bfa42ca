package com.evrivo.core.loadbase;

/**
 * State of one HTTP transfer of DownloadThread.
 */
final class TransferState {

	int currentBytes;
	int bytesNotified;
	long lastNotifyTime;
	String contentLength;
	String contentDisposition;
	String contentLocation;
	boolean continuingDownload;
}
