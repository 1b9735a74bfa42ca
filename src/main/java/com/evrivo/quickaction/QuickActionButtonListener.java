/*
 * Each tap builds a new quick-action popup anchored to the tapped view and fills it with the
 * controller's available items. It then shows the popup, records it and its visible state on the
 * controller, and notifies the activity.
 */
package com.evrivo.quickaction;

import android.view.View;

/**
 * Quick-action button: opens the popup with the available items under the button.
 */
final class QuickActionButtonListener implements View.OnClickListener {

	final QuickActionController controller;
	final boolean showInLookup;

	QuickActionButtonListener(QuickActionController controller, boolean showInLookup) {
		this.controller = controller;
		this.showInLookup = showInLookup;
	}

	@Override
	public final void onClick(View v) {
		QuickActionPopup popup = new QuickActionPopup(v);
		controller.popup = popup;
		QuickActionController.addAvailableItems(controller, popup);
		// The title row stays only when the listener was built with showInLookup set.
		if (!showInLookup) {
			popup.hideTitle();
		}
		popup.show();
		controller.visible = true;
		QuickActionController.notifyActivity(controller);
	}
}
