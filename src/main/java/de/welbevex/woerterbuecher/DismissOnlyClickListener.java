/*
 * Click listener whose only effect is dismissing the clicked dialog.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
