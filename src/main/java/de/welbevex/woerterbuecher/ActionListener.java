package de.welbevex.woerterbuecher;

/**
 * Popup listener.
 */
public interface ActionListener {
	/**
	 * On item selected.
	 * 
	 * @param id
	 *            selected item id
	 */
	void onItemSelected(int id);

	/**
	 * On dismissed.
	 */
	void onDismissed();
}
