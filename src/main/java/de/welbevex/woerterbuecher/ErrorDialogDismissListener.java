package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

/** Notifies the fragment when its error dialog is dismissed. */
final class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
  /**
   * Its errorDialog is compared by identity at dismiss time, so a dialog replaced meanwhile does
   * not count.
   */
  final ProductFragment fragment;

  ErrorDialogDismissListener(ProductFragment owner) {
    fragment = owner;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // Other dialogs sharing this listener are ignored.
    if (dialog == fragment.errorDialog) {
      fragment.onFinished();
    }
  }
}
