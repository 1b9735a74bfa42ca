/*
 * Dismisses the dialog and then runs the task only if one was given, so a null task makes the
 * button a plain close.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class RunOnConfirmListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    RunOnConfirmListener(Runnable task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface d, int which)
    {
        d.dismiss();
        if (task != null)
        {
            task.run();
        }
    }
}
