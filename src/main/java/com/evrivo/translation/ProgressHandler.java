/*
 * Shows a non-cancelable, indeterminate progress dialog in response to handler messages. Code 0
 * schedules a show after a delay, 13 performs the show, and 14 cancels any pending show and
 * dismisses the dialog. Sending 0 and later 14 therefore brackets a task, and the dialog appears
 * only if the task outlasts the delay.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import de.welbevex.woerterbuecher.R;

public final class ProgressHandler
        extends Handler
{

    /**
     * Checked before showing or dismissing, so the dialog is never touched while this activity is
     * finishing.
     */
    Activity activity;
    ProgressDialog progressDialog;

    public ProgressHandler(final Activity activity)
    {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.shdd_direction_weit_title));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    public final boolean isShowing()
    {
        return progressDialog.isShowing();
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                // The delay keeps the dialog from flashing for work that ends within half a
                // second. A 14 handled before it fires cancels the pending 13.
                sendMessageDelayed(obtainMessage(13), 500L);
                break;

            case 13:
                // A 13 is ignored when the dialog is already up or the activity is closing, so
                // repeated 13s do not show it twice.
                if ((progressDialog == null || !progressDialog.isShowing()) && !activity.isFinishing())
                {
                    progressDialog.show();
                }
                break;

            case 14:
                removeMessages(13);
                // Removing queued 13s first keeps a delayed show from arriving after the
                // dismissal.
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing())
                {
                    progressDialog.dismiss();
                }
                break;

            default:
                // Any other code gets the default Handler behaviour.
                super.handleMessage(message);
                break;
        }
    }
}
