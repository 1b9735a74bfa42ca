/*
 * The dialog's OK button only closes the dialog; the held LoadBase is left untouched.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

final class SdCardDialogOkListener implements DialogInterface.OnClickListener {
	final LoadBase loadBase;

	SdCardDialogOkListener(LoadBase loadBase) {
		this.loadBase = loadBase;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
