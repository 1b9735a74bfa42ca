package com.evrivo.quickaction.actions;

/**
 * Opens the store page of the voice search app.
 */
final class InstallVoiceSearchCallback implements Runnable {

	final VoiceSearchAction action;

	InstallVoiceSearchCallback(VoiceSearchAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		// Holds only the action; the static helper does all of the work.
		VoiceSearchAction.openVoiceSearchInMarket(action);
	}
}
