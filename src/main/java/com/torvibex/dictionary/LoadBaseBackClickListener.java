package com.torvibex.dictionary;

import android.view.KeyEvent;
import android.view.View;

/** The Back button of the offline steps does what the Back key does in the current state. */
final class LoadBaseBackClickListener implements View.OnClickListener {
	final LoadBase loadBase;

	LoadBaseBackClickListener(LoadBase loadBase) {
		this.loadBase = loadBase;
	}

	@Override
	public final void onClick(View v) {
		// Only a down event is sent, so the button and the Back key share the state handling in
		// onKeyDown.
		loadBase.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
