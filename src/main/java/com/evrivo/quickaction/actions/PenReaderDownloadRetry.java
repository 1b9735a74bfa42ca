/*
 * Runs a pen reader download attempt again after an earlier one failed. When no network is
 * detected it shows an error dialog whose retry button runs a fresh instance of this class, so the
 * user can keep retrying. When a network is present it queues a request for the target file,
 * builds a cancellable progress dialog, attaches PenReaderDownloadListener to the downloader and
 * shows the dialog.
 */
package com.evrivo.quickaction.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.Request;

import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Retries the pen reader download
 * 
 */
final class PenReaderDownloadRetry implements Runnable {
	
	final PenReaderAction action;
	final Context context;
	final Product2 config;
	final JSONObject info;
	final File targetFile;

	PenReaderDownloadRetry(PenReaderAction parent, Context context, Product2 config, JSONObject info, File targetFile) {
		action = parent;
		this.context = context;
		this.config = config;
		this.info = info;
		this.targetFile = targetFile;
	}

	public void run() {
		// pre-check
		if (!BillingProducts.isNetworkConnected(context)) {
			// The callback is a new retry object built with the same arguments, so each press
			// repeats this check.
			DialogUtils.showDialogWithNeutralButton((Activity) action.activity,
					android.R.drawable.ic_dialog_alert, R.string.shdd_error,
					context.getString(R.string.cant_start_download_network_unavailable), context.getString(R.string.try_again),
					new PenReaderDownloadRetry(action, context, config, info, targetFile));
		} else {
			Downloader downloader = new Downloader(context, null);
			Request newOne = new Request();

			newOne.url = PenReaderAction.getDownloadUrl(context, info);
			// The target file is split into the directory and file name the request expects.
			newOne.destDir = targetFile.getParentFile();
			newOne.destFilename = targetFile.getName();
			// The listener uses this expected size for its percentage. optLong returns 0 when the
			// size key is missing.
			newOne.fileSize = info.optLong("size");
			newOne.noIntegrity = true;
			// The dialog is the only progress display, since no notification is shown.
			newOne.showNotification = false;
			downloader.add(newOne);

			LayoutInflater factory = LayoutInflater.from((Activity) action.activity);
			final View layout = factory.inflate(R.layout.mpenreader_download, null);
			ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress_bar);
			TextView status_left = (TextView) layout.findViewById(R.id.status_left);
			TextView status_right = (TextView) layout.findViewById(R.id.status_right);

			// Cancelling the dialog gives the listener both the downloader and this request.
			OnCancelListener cancel = new PenReaderCancelListener(action, downloader, newOne);
			AlertDialog pprsmDlg = new AlertDialog.Builder((Activity) action.activity).setCancelable(true)
				.setView(layout).setOnCancelListener(cancel).create();
			// A touch outside the dialog does not close it; a cancel, such as the back button,
			// still triggers the cancel listener.
			pprsmDlg.setCanceledOnTouchOutside(false);
			DownloadListener downloadListener =
				new PenReaderDownloadListener(action, status_left, progress, status_right, context, config, pprsmDlg, info, targetFile);
			downloader.setListener(downloadListener);
			pprsmDlg.show();
		}
	}
}
