/*
 * Runs the task first and dismisses the dialog afterwards, so the dialog is still open while the
 * task executes.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class OkRunThenDismissListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    OkRunThenDismissListener(Runnable task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface d, int which)
    {
        task.run();
        d.dismiss();
    }
}
