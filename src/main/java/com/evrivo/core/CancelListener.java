/*
 * Dismisses a dialog whenever it is cancelled.
 */
package com.evrivo.core;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
