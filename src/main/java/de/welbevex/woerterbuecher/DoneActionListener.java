package de.welbevex.woerterbuecher;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listen keys on 'done'.
 */
final class DoneActionListener implements TextView.OnEditorActionListener {
	/** The dialog. */
	final SerialRegisterDialog owner;

	/**
	 * Instantiates a new done action listener.
	 * 
	 * @param owner
	 *            the owner
	 */
	DoneActionListener(final SerialRegisterDialog owner) {
		this.owner = owner;
	}

	/*
	 *-----------------------------------------
	 * TextView.OnEditorActionListener
	 *-----------------------------------------
	 */

	@Override
	public final boolean onEditorAction(final TextView v, final int actId, final KeyEvent event) {
		// Other editor actions return false so the default handling still runs.
		if (EditorInfo.IME_ACTION_DONE != actId) {
			return false;
		}

		// The done action is consumed even when the serial is incomplete; in that case nothing is
		// submitted.
		if (owner.isSerialComplete()) {
			SerialRegisterDialog.registerSerial(owner);
		}
		return true;
	}
}
