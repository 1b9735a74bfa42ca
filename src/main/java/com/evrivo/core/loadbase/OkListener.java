/*
 * Dismisses the dialog on a button click and does nothing else.
 */
package com.evrivo.core.loadbase;

import android.content.DialogInterface;

/**
 * Closes the dialog.
 */
final class OkListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
