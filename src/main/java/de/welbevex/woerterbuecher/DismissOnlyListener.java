/*
 * Button listener that closes the dialog and does nothing else.
 */
package de.welbevex.woerterbuecher;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface d, int which)
    {
        d.dismiss();
    }

}
