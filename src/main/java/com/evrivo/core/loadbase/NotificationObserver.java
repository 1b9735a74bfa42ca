package com.evrivo.core.loadbase;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the notification URI: a change there shows the running download's notification again.
 */
final class NotificationObserver extends ContentObserver {

	private final BaseLoaderService service;

	NotificationObserver(BaseLoaderService service) {
		// A main-looper handler, so onChange runs on the main thread.
		super(new Handler(Looper.getMainLooper()));
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Only an active task (status 13) is shown again; a missing or finished task is ignored.
		if (service.task != null && service.task.status == 13) {
			BaseLoaderService.notifyProgress(service);
		}
	}
}
