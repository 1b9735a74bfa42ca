/*
 * Listener for the neutral button that closes the dialog and then runs its non-null task, in that
 * order.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class NeutralDismissThenRunListener implements DialogInterface.OnClickListener
{
    final Runnable task;

    NeutralDismissThenRunListener(Runnable task)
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
