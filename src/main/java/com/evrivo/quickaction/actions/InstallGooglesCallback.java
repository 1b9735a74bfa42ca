/*
 * When run, hands its GooglesAction to the static GooglesAction.openGooglesInMarket.
 */
package com.evrivo.quickaction.actions;

/**
 * Opens the store page of Googles.
 */
final class InstallGooglesCallback implements Runnable {

	final GooglesAction action;

	InstallGooglesCallback(GooglesAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		GooglesAction.openGooglesInMarket(action);
	}
}
