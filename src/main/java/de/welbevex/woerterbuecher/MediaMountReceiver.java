/*
 * Receives the media broadcasts that MediaMountWatcher.register subscribes to, rescans media, then
 * notifies the watcher's listeners so they see the updated scan.
 */
package de.welbevex.woerterbuecher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrivo.core.MediaScanner;

final class MediaMountReceiver extends BroadcastReceiver {
	final MediaMountWatcher owner;

	@Override
	public final void onReceive(Context context, Intent intent) {
		MediaScanner.scan();
		owner.notifyListeners();
	}

	MediaMountReceiver(MediaMountWatcher owner) {
		this.owner = owner;
	}
}
