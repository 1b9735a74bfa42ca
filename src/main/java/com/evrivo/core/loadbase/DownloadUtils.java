package com.evrivo.core.loadbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvibex.dictionary.DownloadProgressActivity;
import com.torvibex.dictionary.Start;

import de.welbevex.woerterbuecher.R;

import java.io.File;

/**
 * Static helpers for the download screens: dialogs, intents, size and time formatting, and
 * detecting a running download.
 */
public final class DownloadUtils {

	/**
	 * Gets a file size.
	 * @param filePath File path.
	 * @return File size in bytes.
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		// A missing file yields 0.
		return file.length();
	}

	/**
	 * Shows error dialog.
	 * @param activity Caller activity
	 * @param message Dialog message.
	 */
	public static Dialog showErrorDialog(Activity activity, String message) {
		Dialog dialog = null;
		// Nothing is shown for a finishing activity, and null is returned then.
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.shdd_error)
					.setMessage(message)
					.setPositiveButton(R.string.ok, new OkListener());
			// Only the OK button closes the dialog; back and outside touches are ignored.
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Builds intent for show {@link DownloadProgressActivity}.
	 * @param context Application context.
	 * @return Intent for showing download dialog.
	 */
	public static Intent buildDownloadIntent(Context context) {
		Intent intent = new Intent(context, DownloadProgressActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("update", true /*isUpdate*/);
		return intent;
	}

	/**
	 * Expresses the size in the largest binary unit (KiB, MiB, GiB) it reaches,
	 * rounded down to one decimal place; smaller values are given in bytes.
	 * @param val Size in bytes.
	 * @return String formatted file size for displays.
	 */
	public static String formatSize(double val) {
		String unit;
		double scaled;

		// Examples: 1536 gives "1.5 KiB", 1572864 gives "1.5 MiB", and 1023 gives "1023.0 B".
		// Values below 1024, including negatives, use the byte branch.
		if (Math.floor(val / 1073741824.0) > 0) {
			unit = " GiB";
			scaled = val / 1048576.0 / 1024.0;
		} else if (Math.floor(val / 1048576.0) > 0) {
			unit = " MiB";
			scaled = val / 1024.0 / 1024.0;
		} else if (Math.floor(val / 1024.0) > 0) {
			unit = " KiB";
			scaled = val / 1024.0;
		} else {
			return val + " B";
		}

		// Flooring the tenths means 1.99 MiB shows as "1.9 MiB".
		return Double.toString(Math.floor(scaled * 10) / 10) + unit;
	}

	/**
	 * Calculates the days, hours, minutes, and seconds required of the given
	 * number of seconds. Appends the proper units along the way.
	 * @param sec Number of seconds
	 * @return Formatted String
	 */
	public static String formatDuration(long sec) {
		StringBuilder buff = new StringBuilder();
		return appendDuration(buff, sec);
	}

	/**
	 * Recursively appends the largest applicable unit and then the remainder. For example, 3725
	 * gives "1h 2m 5s". An exact multiple ends with "0s", so 3600 gives "60m 0s".
	 */
	private static String appendDuration(StringBuilder buff, long sec) {
		long divisor;
		String unit;

		// end condition: no more than a minute is left
		if (sec <= 60) {
			buff.append(sec).append("s");
			return buff.toString();
		}

		// days are only used above ten days
		if (sec > 864000) {
			unit = "d ";
			divisor = 86400;
		} else if (sec > 3600) {
			unit = "h ";
			divisor = 3600;
		} else {
			unit = "m ";
			divisor = 60;
		}

		long num = sec / divisor;
		long remain = sec % divisor;
		buff.append(num).append(unit);
		sec = remain;

		return appendDuration(buff, sec);
	}

	/**
	 * Shows OTA dialog. Dialog contains details about using mobile and size of files.
	 * @param activity Caller activity.
	 * @param vocsDownloadSize Size of vovabularies for downloading.
	 * @param vocsAddedSize Size of vovabularies added to bookshelf.
	 */
	public static void showOtaDialog(Activity activity, DialogInterface.OnClickListener okListener, long vocsDownloadSize,
			long vocsAddedSize) {
		if (!activity.isFinishing()) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View messageView = inflater.inflate(R.layout.load_base_dialog, null);
			TextView textUsing = (TextView) messageView.findViewById(R.id.LoadBase_Message);
			ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// Without an active network, an error dialog replaces the download prompt.
			if (netInfo == null) {
				showErrorDialog(activity, activity.getString(R.string.shdd_not_base_error_connection));
				return;
			}
			int type = netInfo.getType();
			String connectionType;
			switch (type) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					connectionType = activity.getString(R.string.shdd_not_base_using_mobile);
					break;
				case 15:
					connectionType = activity.getString(
						R.string.shdd_not_base_using_wifi,
						activity.getString(R.string.type_UsbNet)
					);
					break;
				case ConnectivityManager.TYPE_WIFI:
					connectionType = activity.getString(
						R.string.shdd_not_base_using_wifi,
						activity.getString(R.string.type_wifi)
					);
					break;
				case ConnectivityManager.TYPE_WIMAX:
					connectionType = activity.getString(
						R.string.shdd_not_base_using_wifi,
						activity.getString(R.string.type_WiMax)
					);
					break;
				// Other connection types show only the size message.
				default:
					connectionType = "";
			}
			String bottomMessage = activity.getString(R.string.shdd_not_base_text_ota_bottom,
					formatSize(vocsDownloadSize), formatSize(vocsAddedSize));
			textUsing.setText(connectionType + bottomMessage);

			Dialog dialog = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.shdd_not_base_dialog_title)
				.setView(messageView)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, new CancelListener())
				.create();
			dialog.show();
		}
	}

	/**
	 * Passes the progress of downloading to a {@link NetworkMonitor}.
	 * @param progress Progress of downloading
	 */
	public static void notifyProgress(Context context, long progress) {
		// Negative progress is ignored. A new NetworkMonitor is created for each call.
		if (progress > -1) {
			NetworkMonitor netMonitor = new NetworkMonitor(context);
			netMonitor.sendProgress(progress);
		}
	}

	/**
	 * Returns <code>true</code> is there is downloading started.
	 * @return <code>true</code> is there is downloading started
	 */
	public static boolean isDownloadRunning() {
		// Detection relies on the thread name set by DownloadThread. Thread.enumerate sees only
		// the current thread group and its subgroups, and threads started after the count is taken
		// may be missed.
		Thread[] threads;
		int activeCount = Thread.activeCount();
		if (activeCount > 0) {
			threads = new Thread[activeCount];
		} else {
			return false;
		}

		int count = Thread.enumerate(threads);

		for (int i = 0; i < count; i++) {
			if (threads[i].getName().equals("DownloadThread")
				&& threads[i].isAlive()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes the notification of a download and tells the service's observer about it.
	 */
	public static void removeNotification(Context context, long id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
		context.getContentResolver().notifyChange(BaseLoaderService.notificationUri, null);
	}

	public static Intent buildStartIntent(Context context) {
		Intent i = new Intent(context, Start.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "clear_top" extra is passed together with FLAG_ACTIVITY_CLEAR_TOP and
		// FLAG_ACTIVITY_NEW_TASK.
		i.putExtra("clear_top", true);
		return i;
	}
}
