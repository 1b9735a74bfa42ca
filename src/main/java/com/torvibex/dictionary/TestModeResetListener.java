package com.torvibex.dictionary;

import android.content.DialogInterface;

/**
 * The reset button calls TestModeDialog.resetSettings on the held dialog first and then closes the
 * dialog.
 */
final class TestModeResetListener implements DialogInterface.OnClickListener {
	final TestModeDialog dialog;

	TestModeResetListener(TestModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		TestModeDialog.resetSettings(dialog);
		dialogInterface.dismiss();
	}
}
