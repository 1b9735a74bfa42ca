package com.evrivo.quickaction.actions;

import com.evrivo.quickaction.QuickActionItem;

/**
 * Action whose subclasses add their work to performAction.
 */
public abstract class BaseAction implements Action {

	/**
	 * Does nothing, so a subclass that doesn't override it ignores the tap.
	 */
	@Override
	public void performAction(QuickActionItem item) {
	}
}
