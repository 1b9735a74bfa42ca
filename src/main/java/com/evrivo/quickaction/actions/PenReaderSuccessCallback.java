package com.evrivo.quickaction.actions;

/**
 * Starts the pen reader once its data is downloaded.
 */
final class PenReaderSuccessCallback implements Runnable {

	final PenReaderDownloadListener listener;

	PenReaderSuccessCallback(PenReaderDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Reaches the activity through the action; nothing here checks the downloaded file.
		listener.action.activity.startPenReader();
	}
}
