/*
 * Neutral-button listener that dismisses the dialog and then runs the given task, which must not
 * be null.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class DismissThenRunListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    DismissThenRunListener(Runnable task)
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
