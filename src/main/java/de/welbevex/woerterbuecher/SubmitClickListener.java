package de.welbevex.woerterbuecher;

import android.view.View;

/**
 * Listen button click to submit.
 */
final class SubmitClickListener implements View.OnClickListener {
	/** The dialog. */
	final DialogShowListener owner;

	/**
	 * Instantiates a new submit click listener.
	 * 
	 * @param owner
	 *            the owner
	 */
	SubmitClickListener(final DialogShowListener owner) {
		this.owner = owner;
	}

	/*
	 *-----------------------------------------
	 * View.OnClickListener
	 *-----------------------------------------
	 */

	@Override
	public final void onClick(final View view) {
		// Submits through the dialog held by the show listener that created this listener.
		SerialRegisterDialog.registerSerial(owner.owner);
	}
}
