/*
 * An unbound service that runs downloads. A start intent with a "data" list of DownloadItem builds
 * a DownloadTask with the summed sizes and hands it to a new DownloadThread; an intent with
 * "cancel" set only sets the current task's control to 1. The worker reaches the service's task
 * and DownloadNotifier through the static notifyProgress and onDownloadFinished hooks, so onCreate
 * must have built the callback and notifier first. onCreate also registers a content observer on
 * notificationUri, which onDestroy removes.
 */
package com.evrivo.core.loadbase;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Random;

public class BaseLoaderService extends Service {

	public static final Uri baseUri = Uri
			.parse("content://de.welbevex.woerterbuecher");

	public static final Uri notificationUri = Uri.withAppendedPath(baseUri,
			"notification");

	public static Random random = new Random(SystemClock.uptimeMillis());

	private boolean running;
	public DownloadTask task;

	NotificationObserver observer;

	DownloadCallback callback;
	DownloadNotifier notifier;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		observer = new NotificationObserver(this);
		getContentResolver().registerContentObserver(notificationUri, true,
				observer);

		// A callback already present is kept, but it is reset on every create.
		if (callback == null) {
			callback = new DownloadCallback(this);
		}
		notifier = new DownloadNotifier(this, callback);
		callback.reset();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// START_STICKY lets the system restart the service with a null intent, which handleIntent
		// ignores.
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			final ArrayList<DownloadItem> items = intent
					.getParcelableArrayListExtra("data");
			final boolean cancel = intent.getBooleanExtra(
					"cancel", false);

			try {
				if (items != null) {
					// Locked on the service so the new task and the running flag are set together;
					// the field now points at this task, so a later cancel reaches only the newest
					// one.
					synchronized (this) {
						task = new DownloadTask(this, callback);
						task.packageName = getPackageName();
						task.items = items;
						long total = 0;

						// The task total is the sum of item sizes, e.g. items of 1000 and 2500
						// bytes give 3500.
						for (DownloadItem item : items) {
							total += item.size;
						}

						task.total = total;

						setRunning(true);
						final DownloadThread worker = new DownloadThread(this,
								new NetworkMonitor(this), task);
						worker.start();
					}
				} else if (cancel) {
					if (task != null) {
						task.control = 1;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}

		// The callback is reset here only while a download is still marked running.
		if (isRunning() && callback != null) {
			callback.reset();
		}
		if (task != null) {
			task.control = 1;
		}
		super.onDestroy();
	}

	// Updates the notification and broadcasts the current progress.
	static void notifyProgress(BaseLoaderService service) {
		// The notifier computes speed and time left from the task first, so the broadcast carries
		// the figures from this same call.
		service.notifier.onProgress(service.task);
		DownloadTask task = service.task;
		Intent intent = new Intent(
				"de.welbevex.woerterbuecher.ACTION_DOWNLOAD_UPDATE");
		intent.putExtra("total", task.total);
		intent.putExtra("current", task.current);
		intent.putExtra("speed", service.notifier.getSpeed());
		intent.putExtra("timeLeft", service.notifier.getTimeLeft());
		service.sendBroadcast(intent);
	}

	/**
	 * Clears the running flag, so a later onDestroy no longer resets the callback.
	 */
	static void onDownloadFinished(BaseLoaderService service) {
		service.setRunning(false);
	}

	private synchronized void setRunning(boolean running) {
		this.running = running;
	}

	private synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Resets the download callback when the task is removed.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		callback.reset();
	}
}
