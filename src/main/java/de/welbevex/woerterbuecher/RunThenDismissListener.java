/*
 * Confirm listener that runs the task while the dialog is still open and dismisses it afterwards.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class RunThenDismissListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    RunThenDismissListener(Runnable task)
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
