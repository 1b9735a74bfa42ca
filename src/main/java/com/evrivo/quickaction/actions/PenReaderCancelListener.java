/*
 * Cancel listener for the pen reader download's progress dialog. Cancelling the dialog calls
 * cancel on the stored downloader with the stored request.
 */
package com.evrivo.quickaction.actions;

import android.content.DialogInterface;

import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.Request;

/**
 * Closing the progress dialog cancels the pen reader download.
 */
final class PenReaderCancelListener implements DialogInterface.OnCancelListener {

	final PenReaderAction action;
	final Downloader downloader;
	/**
	 * The request handed to downloader.cancel; the action is kept but not used in onCancel.
	 */
	final Request request;

	PenReaderCancelListener(PenReaderAction action, Downloader downloader, Request request) {
		this.action = action;
		this.downloader = downloader;
		this.request = request;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		downloader.cancel(request);
	}
}
