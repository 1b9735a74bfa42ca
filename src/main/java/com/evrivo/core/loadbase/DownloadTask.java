package com.evrivo.core.loadbase;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * One run of BaseLoaderService over a list of items: progress, outcome and the pause flag shared
 * with DownloadThread and DownloadNotifier.
 */
public final class DownloadTask {

	public long id;
	public String packageName;
	public ArrayList<DownloadItem> items;
	public long total;
	public long current;
	public long time;
	public String name;
	public String currentUrl;
	public String errorMessage;
	/** 13 while the download is active, then the final status code. */
	public int status = 13;
	/** 1 asks the thread to pause. */
	public int control;
	long loadedBytes;
	long totalBytes = -1;
	int retryCount;
	boolean running;

	private final BaseLoaderService service;
	private final DownloadCallback callback;

	public DownloadTask(BaseLoaderService service, DownloadCallback callback) {
		this.service = service;
		this.callback = callback;
		// The id is below Integer.MAX_VALUE, so it survives the int cast in DownloadCallback.
		id = BaseLoaderService.random.nextInt(Integer.MAX_VALUE);
	}

	/** 1 when a connected network is there. */
	int getNetworkType() {
		// Any state other than CONNECTED gives 2, including the case with no active network.
		return new NetworkMonitor(service).getNetworkState() == android.net.NetworkInfo.State.CONNECTED ? 1 : 2;
	}

	void updateProgress(long itemBytes) {
		// loadedBytes plus the bytes of the current item.
		current = loadedBytes + itemBytes;
		// Takes the first item's name only while no name is set.
		if (name == null && items != null && !items.isEmpty()) {
			name = items.get(0).name;
		}
		BaseLoaderService.notifyProgress(service);
	}

	void saveProgress(long itemBytes) {
		// The bytes are already in the part file, which the next run resumes from.
		updateProgress(itemBytes);
	}

	void finish() {
		time = System.currentTimeMillis();
		service.notifier.onProgress(this);
		BaseLoaderService.onDownloadFinished(service);
	}

	/** Starts the download again after the delay, for a retryable error. */
	void retry(long delay) {
		// Counted before posting, so the count includes the retry still pending.
		retryCount++;
		// Posted to the main looper, so the new thread is started from the main thread whatever
		// thread calls retry.
		new Handler(Looper.getMainLooper()).postDelayed(new RetryTask(this), delay);
	}

	static final class RetryTask implements Runnable {
		private final DownloadTask task;

		RetryTask(DownloadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// Back to the active status and a zero byte base before a fresh thread runs the same
			// task.
			task.status = 13;
			task.loadedBytes = 0;
			new DownloadThread(task.service, new NetworkMonitor(task.service), task).start();
		}
	}
}
