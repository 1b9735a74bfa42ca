package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

/**
 * Listen to dismiss dialog.
 */
final class RegisterCancelClickListener implements DialogInterface.OnClickListener {
	/** The dialog. */
	final SerialRegisterDialog owner;

	/**
	 * Instantiates a new dialog dismiss.
	 * 
	 * @param owner
	 *            the owner
	 */
	RegisterCancelClickListener(final SerialRegisterDialog owner) {
		// Every button bound to this listener only dismisses, whatever its which. The owner is
		// never read.
		this.owner = owner;
	}

	/*
	 *-----------------------------------------
	 * DialogInterface.OnClickListener
	 *-----------------------------------------
	 */

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only closes the dialog; the owner is stored but not used here.
		dialog.dismiss();
	}
}
