/*
 * Singleton that listens for storage mount, removal and unmount broadcasts and informs registered
 * MediaListeners after each one. register attaches a MediaMountReceiver to the application object
 * and runs a first scan; the receiver then rescans and calls notifyListeners. Listeners are kept
 * in a HashSet, so adding the same one twice keeps one entry, and the order of notification is
 * unspecified.
 */
package de.welbevex.woerterbuecher;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.MediaScanner;

import java.util.HashSet;
import java.util.Iterator;

public final class MediaMountWatcher {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MediaMountWatcher instance = null;
	private HashSet listeners;
	private BroadcastReceiver mediaReceiver;

	public static MediaMountWatcher getInstance() {
		if (instance == null) {
			instance = new MediaMountWatcher();
		}
		return instance;
	}

	public final void addListener(MediaListener listener) {
		listeners.add(listener);
	}

	public final void register() {
		// The previous receiver is unregistered first, so repeated register calls leave a single
		// receiver active.
		if (mediaReceiver != null) {
			LaunchApplication.getInstance().unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		IntentFilter intentFilter = new IntentFilter();
		// These media broadcasts carry a file URI, so without the "file" scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("file");
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mediaReceiver = new MediaMountReceiver(this);
		LaunchApplication.getInstance().registerReceiver(mediaReceiver, intentFilter);
		MediaScanner.scan();
	}

	public final void removeListener(MediaListener listener) {
		listeners.remove(listener);
	}

	final void notifyListeners() {
		Iterator iterator = listeners.iterator();
		// Listeners must not add or remove themselves inside onMediaChanged, because a HashSet
		// iterator throws ConcurrentModificationException when the set changes during iteration.
		while (iterator.hasNext()) {
			((MediaListener) iterator.next()).onMediaChanged();
		}
	}

	/**
	 * Private constructor for singleton
	 */
	private MediaMountWatcher() {
		listeners = new HashSet(2);
	}
}
