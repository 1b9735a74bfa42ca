/*
 * Builds and shows the app's alert dialogs: error and info messages, yes/no and OK/cancel
 * confirmations, dialogs with a neutral action, the serial registration dialog and a product
 * purchase list. Each dialog can be cancelled with the BACK key but not by touching outside it.
 * Button actions are wired through small listener classes that dismiss the dialog and run a
 * caller's Runnable either before or after dismissing. Methods returning the AlertDialog hand back
 * the instance already shown.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public final class DialogUtils
{
    /**
     * Builds an OK-only dialog without showing it; confirmTask may be null, in which case OK just
     * dismisses.
     */
    private static AlertDialog createDialog(Context context, int iconId, int titleId,
                                            String message, Runnable confirmTask)
    {
        AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setCancelable(true) //cancels on BACK key
                        .setIcon(iconId)
                        .setTitle(titleId)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new RunOnConfirmListener(confirmTask))
                        .create();
        dialog.setCanceledOnTouchOutside(false); //prevent cancelling by touching outside
        return dialog;
    }

    /**
     * Shows a dialog whose OK button only dismisses and whose neutral button, labelled by the
     * given text, dismisses and then runs task.
     */
    public static AlertDialog showDialogWithNeutralButton(Context context,
                                                                 int iconID,
                                                                 int titleID,
                                                                 String message,
                                                                 String neutral, Runnable task)
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setIcon(iconID)
                .setTitle(titleID)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DismissOnlyListener())
                .setNeutralButton(neutral, new DismissThenRunListener(task))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * Shows an error dialog whose OK button only closes it, since no task is passed.
     */
    public static AlertDialog showErrorMessage(Context context, String errorMessage)
    {
        return showErrorDialog(context, errorMessage, null);
    }

    /**
     * Shows an error with the alert icon; if confirmTask is not null, it runs after OK dismisses
     * the dialog.
     */
    public static AlertDialog showErrorDialog(Context context, String message,
                                              Runnable confirmTask)
    {
        AlertDialog dialog = createDialog(context, android.R.drawable.ic_dialog_alert,
                                                R.string.shdd_error, message,
                                                confirmTask);
        dialog.show();
        return dialog;
    }

    /**
     * The cancel button has no listener here, so only the dialog's default dismissal happens on
     * it; the neutral button dismisses and then runs task.
     */
    public static AlertDialog showDialogWithNegativeButton(Context context,
                                                                  String message,
                                                                  String neutral, Runnable task)
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(neutral, new NeutralDismissThenRunListener(task))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Builds a new registration dialog with partialSerial preset in its first field and shows it
     * at once.
     */
    public static void showRegisterDialog(Activity activity, String partialSerial)
    {
        new SerialRegisterDialog(activity, partialSerial).show();
    }

    /**
     * Lists the given products with CatalogItemAdapter inside an info dialog that OK closes.
     */
    public static void showPurchaseDialog(Activity activity, String title, String message,
                                          Product2... dicts)
    {
        View contentView = activity.getLayoutInflater().inflate(R.layout.mpurchase_dialog, null);
        // An empty or null message hides the message view instead of showing a blank line.
        if (TextUtils.isEmpty(message))
            (contentView.findViewById(R.id.message)).setVisibility(View.GONE);
        else
            ((TextView) (contentView.findViewById(R.id.message))).setText(message);
        ((ListView) (contentView.findViewById(R.id.list)))
                .setAdapter(new CatalogItemAdapter(activity, dicts, activity));
        Dialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(R.string.ok, new DismissClickListener())
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same as showErrorDialog, but with the info icon and title.
     */
    public static AlertDialog showInfoDialog(Context context, String message,
                                             Runnable confirmTask)
    {
        AlertDialog dialog = createDialog(context, android.R.drawable.ic_dialog_info,
                                                R.string.shdd_info, message,
                                                confirmTask);
        dialog.show();
        return dialog;
    }

    /**
     * On yes, confirmTask runs before the dialog is dismissed; no just closes it.
     */
    public static void showYesNoDialog(Context context, String message, Runnable confirmTask)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new RunThenDismissListener(confirmTask))
                .setNegativeButton(R.string.no, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same order as showYesNoDialog, with OK and cancel labels.
     */
    public static void showOkCancelDialog(Context context, String message, Runnable confirmTask)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new OkRunThenDismissListener(confirmTask))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
