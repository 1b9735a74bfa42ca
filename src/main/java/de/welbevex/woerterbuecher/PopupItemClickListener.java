package de.welbevex.woerterbuecher;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * Listen to item click.
 */
final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
	/** The listener. */
	final ActionListener listener;

	/**
	 * Instantiates a new popup item click listener.
	 * 
	 * @param listener
	 *            the action listener
	 */
	PopupItemClickListener(final ActionListener listener) {
		this.listener = listener;
	}

	/*
	 *-----------------------------------------
	 * PopupMenu.OnMenuItemClickListener
	 *-----------------------------------------
	 */

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		listener.onItemSelected(item.getItemId());
		// Returning true marks the click as handled. The id is the one given to Menu.add in
		// PopupMenus.
		return true;
	}
}
