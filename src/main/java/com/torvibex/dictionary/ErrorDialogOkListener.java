package com.torvibex.dictionary;

import android.content.DialogInterface;

/** After an error the missing-bases screen closes. */
final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final LoadBase loadBase;

	ErrorDialogOkListener(LoadBase loadBase) {
		this.loadBase = loadBase;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, then the missing-bases screen finishes.
		dialog.dismiss();
		loadBase.finish();
	}
}
