/*
 * Ignores dialog dismissal, because onDismiss has an empty body.
 */
package com.evrivo.core;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
