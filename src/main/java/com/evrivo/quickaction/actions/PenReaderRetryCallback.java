package com.evrivo.quickaction.actions;

/**
 * Starts the pen reader download again after an error.
 */
final class PenReaderRetryCallback implements Runnable {

	final PenReaderDownloadListener listener;

	PenReaderRetryCallback(PenReaderDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Each run builds a new retry task from the listener's fields, so the same target file is
		// used again.
		new PenReaderDownloadRetry(listener.action, listener.context, listener.config, listener.info,
				listener.targetFile).run();
	}
}
