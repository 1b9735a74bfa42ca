package com.evrivo.quickaction.actions;

import com.evrivo.quickaction.QuickActionItem;

/**
 * What a quick-action item does.
 */
public interface Action {

	void performAction(QuickActionItem item);

	/**
	 * An item whose action returns false is not among the available types.
	 */
	boolean isAvailable();
}
