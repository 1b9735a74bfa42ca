package com.torvibex.dictionary;

import android.content.DialogInterface;

/**
 * The save button calls TestModeDialog.saveSettings on the held dialog first and then closes the
 * dialog.
 */
final class TestModeSaveListener implements DialogInterface.OnClickListener {
	final TestModeDialog dialog;

	TestModeSaveListener(TestModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		TestModeDialog.saveSettings(dialog);
		dialogInterface.dismiss();
	}
}
