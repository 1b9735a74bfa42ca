package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

/**
 * Listen to show dialog.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
	/** The dialog. */
	final SerialRegisterDialog owner;

	/**
	 * Instantiates a new dialog show.
	 * 
	 * @param owner
	 *            the owner
	 */
	DialogShowListener(final SerialRegisterDialog owner) {
		this.owner = owner;
	}

	/*
	 *-----------------------------------------
	 * DialogInterface.OnShowListener
	 *-----------------------------------------
	 */

	@Override
	public final void onShow(final DialogInterface dialog) {
		// Focus jumps to part2 when part1 already holds six characters, e.g. when prefilled.
		if (owner.part1.length() == 6) {
			owner.part2.requestFocus();
		}

		// The positive button is fetched here, once the dialog is shown. Replacing its click
		// listener sends clicks to onSubmit instead of the default dismiss.
		owner.okButton = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		owner.okButton.setOnClickListener(new SubmitClickListener(this));

		owner.updateOkButton();
	}
}
