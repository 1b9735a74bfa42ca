/*
 * Click listener for one popup item; it passes the item and its controller to
 * QuickActionController.runAction and keeps no state of its own.
 */
package com.evrivo.quickaction;

import android.view.View;

/**
 * Runs the action of a popup item.
 */
final class ActionItemClickListener implements View.OnClickListener {

	final QuickActionController controller;
	final QuickActionItem item;

	ActionItemClickListener(QuickActionController controller, QuickActionItem item) {
		this.controller = controller;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		QuickActionController.runAction(controller, item);
	}
}
