/*
 * Reads the active network from ConnectivityManager for the download code, and broadcasts the
 * download progress as an intent.
 */
package com.evrivo.core.loadbase;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ConnectivityManager wrapper used by the download.
 */
public final class NetworkMonitor {

	private final Context context;

	public NetworkMonitor(Context context) {
		this.context = context;
	}

	public NetworkInfo getNetworkInfo() {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	public NetworkInfo.State getNetworkState() {
		NetworkInfo info = getNetworkInfo();
		// Gives null when no network is active, so callers compare the state instead of
		// dereferencing it.
		return info == null ? null : info.getState();
	}

	public void sendProgress(long progress) {
		// Receivers read the progress from the "current" long extra.
		Intent intent = new Intent("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_UPDATE");
		intent.putExtra("current", progress);
		context.sendBroadcast(intent);
	}
}
