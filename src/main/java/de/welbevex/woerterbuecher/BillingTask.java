/*
 * Base for a job that loads billing products for LicenseManager. Subclasses start and stop the
 * work in execute and cancel, and report back through onProductsResult. Prices are stored and
 * every registered CompletionCallback is notified only for a non-empty, error-free result of a
 * task that was not cancelled.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;

import com.torvibex.vending.BillingHelper;

abstract class BillingTask {
    final Activity activity;
    /**
     * Set by LicenseManager.stopBilling before it calls cancel(), so a result that still arrives
     * afterwards is dropped.
     */
    boolean cancelled;

    BillingTask(Activity activity) {
        this.activity = activity;
    }

    protected abstract void execute();

    protected abstract void cancel();

    /**
     * Handles loaded billing products: unregisters this task and, unless cancelled,
     * saves the products and notifies listeners.
     *
     * @param products productData
     */
    protected final void onProductsResult(BillingHelper.ProductsResult products) {
        LicenseManager manager = LicenseManager.getInstance();

        // Compared by identity, so a result from an older task does not clear a newer task.
        if (manager.currentTask == this) {
            manager.currentTask = null;
        }

        if (!cancelled && products.error == null && !products.result.isEmpty()) {
            PurchaseStatus.saveProductPrices(activity, products.result);
            for (Object e : LicenseManager.getInstance().listeners) {
                ((CompletionCallback) e).onComplete();
            }
        }
    }
}
