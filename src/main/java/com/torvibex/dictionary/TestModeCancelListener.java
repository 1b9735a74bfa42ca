package com.torvibex.dictionary;

import android.content.DialogInterface;

/**
 * The dialog's cancel button closes the dialog and leaves the test mode settings untouched.
 */
final class TestModeCancelListener implements DialogInterface.OnClickListener {
	final TestModeDialog dialog;

	TestModeCancelListener(TestModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
