/*
 * Notified by MediaMountWatcher after a storage media change and rescan.
 */
package de.welbevex.woerterbuecher;

public interface MediaListener {

	public void onMediaChanged();
}
