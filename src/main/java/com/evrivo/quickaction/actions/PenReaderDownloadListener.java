/*
 * Turns the downloader's status callbacks into updates of the pen reader progress dialog. While
 * connecting or downloading it updates the status texts and the progress bar. On success it shows
 * a confirmation dialog and closes the progress dialog. Each error status maps to a message; the
 * progress dialog is closed and an error dialog offers a retry through PenReaderRetryCallback.
 */
package com.evrivo.quickaction.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Pen reader download listener
 * 
 */
final class PenReaderDownloadListener implements DownloadListener {
	
	final PenReaderAction action;
	/**
	 * The status texts and progress bar belong to the layout inside pprsmDlg, built by the task
	 * that created this listener.
	 */
	final TextView status_left;
	final ProgressBar progress;
	final TextView status_right;
	final Context context;
	final Product2 config;
	final AlertDialog pprsmDlg;
	final JSONObject info;
	final File targetFile;

	PenReaderDownloadListener(PenReaderAction parent, TextView status_left, ProgressBar progress, TextView status_right,
			Context context, Product2 config, AlertDialog pprsmDlg, JSONObject info, File targetFile) {
		this.action = parent;
		this.status_left = status_left;
		this.progress = progress;
		this.status_right = status_right;
		this.context = context;
		this.config = config;
		this.pprsmDlg = pprsmDlg;
		this.info = info;
		this.targetFile = targetFile;
	}

	/**
	 * Only downloadInfo.status is examined; the type argument is not used.
	 */
	public void onDownloadChanged(DownloadInfo downloadInfo, Type type) {
		String errorMsg = null;
		switch (downloadInfo.status) {
			case CONNECTING: {
				status_left.setText(R.string.downloading);
				progress.setIndeterminate(true);
				status_right.setVisibility(View.INVISIBLE);
				break;
			}

			case DOWNLOADING: {
				// Without a usable size the bar stays indeterminate, exactly as while connecting.
				if (DownloadInfo.canShowProgress(downloadInfo)) {
					// Float division keeps small fractions from truncating to 0. For example,
					// 1,500,000 of 6,000,000 bytes gives 25.
					int progressValue = (int) ((float) downloadInfo.currentBytes / downloadInfo.request.fileSize * 100f);
					status_left.setText(context.getString(R.string.download_size_of,
							BillingProducts.formatFileSize(downloadInfo.currentBytes), BillingProducts.formatFileSize(downloadInfo.request.fileSize)));
					status_right.setText(progressValue + "%");
					status_right.setVisibility(View.VISIBLE);
					progress.setIndeterminate(false);
					progress.setProgress(progressValue);
				} else {
					status_left.setText(R.string.downloading);
					progress.setIndeterminate(true);
					status_right.setVisibility(View.INVISIBLE);
				}
				break;
			}

			// These leave the dialog as it is, and errorMsg stays null so no error dialog appears.
			case PAUSED:
			case CANCELED: {
				// nothing to do here
				break;
			}

			case SUCCESSFULL: {
				// everything is ok
				DialogUtils.showInfoDialog((Activity) action.activity,
						context.getString(R.string.download_penreader_success, Html.fromHtml(config.getName())),
						new PenReaderSuccessCallback(this));
				// The progress dialog is dismissed after the success dialog is requested.
				pprsmDlg.dismiss();
				break;
			}

			case NETWORK_UNAVAILABLE:
			case HTTP_DATA_ERROR: {
				errorMsg = context.getString(R.string.cant_download_base_check_network);
				break;
			}

			// Server-side and redirect failures all share the try-later message, as do the two
			// cases below.
			case HTTP_CODE_500_INTERNAL_ERROR:
			case HTTP_CODE_503_UNAVAILABLE:
			case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
			case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
			case HTTP_CODE_all_UNHANDLED_OTHER: {
				errorMsg = context.getString(R.string.cant_download_base_try_later);
				break;
			}

			case HTTP_CANNOT_RESUME: {
				errorMsg = context.getString(R.string.cant_download_base_try_later);
				break;
			}

			case TOO_MANY_REDIRECTS: {
				errorMsg = context.getString(R.string.cant_download_base_try_later);
				break;
			}

			case FILE_ERROR: {
				errorMsg = context.getString(R.string.cant_download_base_fs_error);
				break;
			}

			case STORAGE_NOT_FOUND: {
				errorMsg = context.getString(R.string.cant_download_base_ext_storage_not_accessible);
				break;
			}

			case STORAGE_INSUFFICIENT_SPACE: {
				errorMsg = context.getString(R.string.cant_download_base_ext_storage_unsufficient_space);
				break;
			}

			case UNKNOWN_ERROR: {
				errorMsg = context.getString(R.string.cant_download_base);
				break;
			}

			// Any status not listed above is rejected with an exception.
			default:
				throw new IllegalArgumentException();
		}
		// Shared handling for every error case: close the progress dialog, then offer a retry.
		if (errorMsg != null) {
			pprsmDlg.dismiss();
			DialogUtils.showDialogWithNeutralButton((Activity) action.activity, android.R.drawable.ic_dialog_alert,
					R.string.shdd_error, errorMsg, context.getString(R.string.try_again), new PenReaderRetryCallback(this));
		}
	}
}
