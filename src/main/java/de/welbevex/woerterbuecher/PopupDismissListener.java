package de.welbevex.woerterbuecher;

import android.support.v7.widget.PopupMenu;

/**
 * Listen to dismiss popup.
 */
final class PopupDismissListener implements PopupMenu.OnDismissListener {
	/** The listener. */
	final ActionListener listener;

	/**
	 * Instantiates a new popup dismiss listener.
	 * 
	 * @param listener
	 *            the action listener
	 */
	PopupDismissListener(final ActionListener listener) {
		this.listener = listener;
	}

	/*
	 *-----------------------------------------
	 * PopupMenu.OnDismissListener
	 *-----------------------------------------
	 */

	@Override
	public final void onDismiss(final PopupMenu menu) {
		// Forwards every dismissal to the listener, whatever closed the menu.
		listener.onDismissed();
	}
}
