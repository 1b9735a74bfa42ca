/*
 * Wraps the system NotificationManager and the service's broadcast. The download code can then
 * post, cancel and clear notifications and send intents through one object bound to
 * BaseLoaderService.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the download notifications and sends the download broadcasts of BaseLoaderService.
 */
final class DownloadCallback {

	private final BaseLoaderService service;
	private final NotificationManager manager;

	DownloadCallback(BaseLoaderService service) {
		this.service = service;
		manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	void reset() {
		// Cancels every notification the app has shown, not only the download's.
		manager.cancelAll();
	}

	void showNotification(long id, Notification notification) {
		// Notification ids are ints, so the long id is cut to its low 32 bits.
		manager.notify((int) id, notification);
	}

	void cancelNotification(long id) {
		manager.cancel((int) id);
	}

	void sendIntent(Intent intent) {
		service.sendBroadcast(intent);
	}
}
