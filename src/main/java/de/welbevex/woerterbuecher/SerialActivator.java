/*
 * Checks a serial number through SerialNumberChecker on a background task. When the response is
 * valid and ACCEPTED, each given product is stored as a market purchase. The singleton only hands
 * an ActivationTask to BillingProducts.executeTask. The task shows a progress dialog, runs the
 * check in doInBackground, and in onPostExecute either shows an error and leaves the serial dialog
 * open, or closes it, tells ProductListNotifier's listeners and shows the purchase dialog listing
 * the registered products.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrivo.component.guard.ResponseGuardV4;
import com.evrivo.component.guard.SerialNumberChecker;

import java.util.LinkedList;

/**
 * Registers a serial number with the licence server. On acceptance the products of the serial are
 * saved as bought and the serial dialog closes; otherwise the dialog stays open with the error.
 */
final class SerialActivator {
    private static SerialActivator instance;

    private SerialActivator() {
    }

    static SerialActivator getInstance() {
        return instance == null ? instance = new SerialActivator() : instance;
    }

    final void activate(Activity activity, AlertDialog dialog, LinkedList products, String serial) {
        BillingProducts.executeTask(new ActivationTask(activity, dialog, products, serial));
    }

    /** Asks the server off the main thread, behind a progress dialog. */
    static final class ActivationTask extends AsyncTask {
        final Activity activity;
        final AlertDialog dialog;
        final LinkedList products;
        final String serial;
        ProgressDialog progressDialog;

        ActivationTask(Activity activity, AlertDialog dialog, LinkedList products, String serial) {
            this.activity = activity;
            this.dialog = dialog;
            this.products = products;
            this.serial = serial;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.in_app_buy_progress), true, false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Any exception is returned as the result instead of thrown, so onPostExecute sees a
            // non-ResponseGuardV4 value.
            try {
                return new SerialNumberChecker(activity.getApplicationContext()).checkSerialV4(serial);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            // A null result or any caught exception lands here, and every such failure gets the
            // no-network text.
            if (!(result instanceof ResponseGuardV4)) {
                DialogUtils.showErrorMessage(activity, activity.getString(R.string.enter_serial_no_network_connection));
                return;
            }
            final ResponseGuardV4 response = (ResponseGuardV4) result;
            // A response flagged invalid, or any status other than ACCEPTED, gets the
            // invalid-serial text and saves nothing.
            if (response.isInvalide() || response.getStatus() != ResponseGuardV4.StatusResponse.ACCEPTED) {
                DialogUtils.showErrorMessage(activity, activity.getString(R.string.enter_serial_invalid));
                return;
            }
            // Sized from the list and filled in iteration order, because showPurchaseDialog takes
            // an array of the products.
            final Product2[] registered = new Product2[products.size()];
            int i = 0;
            for (Object product : products) {
                BuyStateManager.saveMarketPurchase(activity, (Product2) product);
                registered[i++] = (Product2) product;
            }
            // With a null dialog, the products are still saved, listeners are told and the
            // purchase dialog is shown.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Called after all products are saved, so listeners that read the buy state already
            // see them as bought.
            ProductListNotifier.getInstance().notifyListeners(products);
            DialogUtils.showPurchaseDialog(activity, activity.getString(R.string.shdd_register),
                    activity.getString(R.string.in_app_buy_successfull), registered);
        }
    }
}
