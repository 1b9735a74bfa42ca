package de.welbevex.woerterbuecher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Listen for text changes to advance focus to next field.
 */
final class FocusAdvanceWatcher implements TextWatcher {
	/** The dialog. */
	final SerialRegisterDialog owner;

	/**
	 * Instantiates a new focus advance watcher.
	 * 
	 * @param owner
	 *            the owner
	 */
	FocusAdvanceWatcher(final SerialRegisterDialog owner) {
		this.owner = owner;
	}

	/*
	 *-----------------------------------------
	 * TextWatcher
	 *-----------------------------------------
	 */

	@Override
	public final void afterTextChanged(final Editable s) {
		// Focus moves to part4 only when the field holds exactly five characters; longer pasted
		// text or a deletion leaves focus where it is.
		if (s.length() == 5) {
			owner.part4.requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		//Do Nothing
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		//Do Nothing
	}
}
