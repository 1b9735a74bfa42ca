/*
 * Click listener that dismisses the dialog first and then runs the task given at construction; the
 * task must be non-null.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class CancelDismissThenRunListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    CancelDismissThenRunListener(Runnable task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface d, int which)
    {
        d.dismiss();
        task.run();
    }
}
