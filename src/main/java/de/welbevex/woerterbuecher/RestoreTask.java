/*
 * Shared base of the restore routines. A subclass's start launches the work, which ends in one
 * onResult call carrying a ResultCode and, on success, a map of purchase results. onResult saves
 * each recognised purchase, notifies the RestoreManager listeners when anything changed, and,
 * unless quiet, shows a summary. The cancelled flag turns a late result into a no-op.
 */
package de.welbevex.woerterbuecher;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * Base class for the different restore routines.
 *
 */
abstract class RestoreTask {
    /**
     * When true, no progress, result or error dialog is shown and the updates screen is not
     * opened. Purchases are still saved and listeners still notified.
     */
    final boolean quiet;
    final Account[] accounts;
    final Activity activity;
    ProgressDialog progressDialog;
    /**
     * Set only by RestoreManager.cancelRestore. Both onResult and the manager's onActivityResult
     * forwarding check it.
     */
    boolean cancelled;

    RestoreTask(Activity activity, boolean quiet, Account[] accounts) {
        this.activity = activity;
        this.quiet = quiet;
        this.accounts = accounts;
    }

    protected abstract void start();

    @SuppressWarnings("unchecked")
    protected final void onResult(Pair result) {
        // Only clears the slot when it still points here, so a result from an old task cannot drop
        // a newer one.
        if (RestoreManager.getInstance().currentTask == this) {
            RestoreManager.getInstance().currentTask = null;
        }
        if (!cancelled) {
            switch ((ResultCode) result.first) {
                case SUCCESS:
                    boolean changed = false;
                    final HashMap map = (HashMap) result.second;
                    final BillingHelper.PurchasesResult purchaseResult = (BillingHelper.PurchasesResult) map.get("in_app");
                    // mark that purchases have been restored once
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean("migration_launched_first_time", true).commit();
                    final ArrayList products = new ArrayList(7);
                    Product2 product;
                    // Each catalogued in-app purchase is saved and counts as a change, but only
                    // state "0" puts it in the shown list. Example: a single purchase in another
                    // state fires the listeners yet leaves the list empty, so the empty-result
                    // dialog appears.
                    for (BillingHelper.PurchaseInfo purchase : purchaseResult.result) {
                        product = CatalogManager.getInstance().findProduct(String.valueOf(
                                purchase.productId));
                        if (product != null) {
                            BuyStateManager.saveInAppPurchase(activity, product, purchase);
                            if ("0".equals(purchase.purchaseState) && !products.contains(product)) {
                                products.add(product);
                            }
                            changed = true;
                        }
                    }
                    if (map.containsKey("migration")) {
                        for (Product2 migratedProduct : (HashSet<Product2>) map.get("migration")) {
                            BuyStateManager.saveMarketPurchase(activity, migratedProduct);
                            if (!products.contains(migratedProduct)) {
                                products.add(migratedProduct);
                            }
                            changed = true;
                        }
                    }
                    // Only standalones mapped to true are saved and listed; false entries count
                    // neither as a change nor as shown.
                    if (map.containsKey("standalones")) {
                        for (Map.Entry<Product2, Boolean> entry : ((HashMap<Product2, Boolean>)
                                map.get("standalones")).entrySet()) {
                            final Product2 key = entry.getKey();
                            if (entry.getValue()) {
                                BuyStateManager.saveMarketPurchase(activity, key);
                                if (!products.contains(key)) {
                                    products.add(key);
                                }
                                changed = true;
                            }
                        }
                    }
                    // A missing "refund" entry becomes an empty list, so listeners never get null.
                    // A refund alone is enough to notify them.
                    ArrayList refunds = (ArrayList) map.get("refund");
                    refunds = refunds == null ? new ArrayList() : refunds;
                    changed = changed || !refunds.isEmpty();
                    // Listeners are called only when something was saved or refunded, and the list
                    // passed may still be empty.
                    if (changed) {
                        for (RestoreCallback callback : (HashSet<RestoreCallback>) RestoreManager.getInstance().listeners) {
                            callback.onRestoreComplete(products, refunds);
                        }
                    }
                    // With nothing to list, the user gets an info dialog whose neutral button
                    // opens the restore FAQ.
                    if (products.isEmpty()) {
                        if (!quiet) {
                            DialogUtils.showDialogWithNeutralButton(activity, android.R.drawable.ic_dialog_info, R.string.shdd_info,
                                    activity.getString(R.string.restore_purchasing_empty),
                                    activity.getString(R.string.restore_more_purchases_instruction),
                                    new OpenRestoreFaqOnEmptyRunnable(this));
                        }
                    } else {
                        // The dialog lists product ids in the order they were added: in-app first,
                        // then migrated, then standalones.
                        final ArrayList titles = new ArrayList(products.size());
                        for (Object obj : products) {
                            final Product2 p = (Product2) obj;
                            titles.add(p.productId);
                        }
                        if (!quiet) {
                            final String title = activity.getString(R.string.restore_purchasing_success);
                            final OpenRestoreFaqOnSuccessRunnable faqRunnable = new OpenRestoreFaqOnSuccessRunnable(this);
                            final Dialog dialog = new AlertDialog.Builder(activity).setCancelable(true)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setAdapter(new CatalogStringAdapter(activity, titles, activity), null)
                                    .setTitle(title)
                                    .setPositiveButton(R.string.ok, new DismissOnlyClickListener())
                                    .setNeutralButton(R.string.restore_more_purchases_instruction,
                                            new CancelDismissThenRunListener(faqRunnable))
                                    .create();
                            // Back cancels the dialog, but a touch outside does not.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                    // Standalone apps too old to answer the DRM check are offered for update.
                    if (!quiet && map.containsKey("updates")) {
                        // The LinkedList is copied because putStringArrayListExtra takes only an
                        // ArrayList.
                        activity.startActivity(new Intent(activity, RestoreMorePurchasesActivity.class)
                                .putStringArrayListExtra("updates", new ArrayList((LinkedList) map.get("updates"))));
                    }
                    break;
                case ERROR:
                    if (!quiet) {
                        // For ERROR, the second element is the message text prepared by the
                        // subclass.
                        DialogUtils.showErrorMessage((Context) activity, (String) result.second);
                    }
                    break;
                // A CANCELED result only clears the manager's slot above.
                case CANCELED:
                    break;
                default: throw new IllegalArgumentException();
            }
        }
    }

    protected abstract void cancel();

    /**
     * Empty by default. RestoreManager forwards activity results here only while this task is
     * current and not cancelled.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // optionally subclasses can override
    }

    /**
     * Kept in progressDialog so subclasses and result handlers can dismiss it. Back cancels the
     * whole restore through ProgressCancelListener; a touch outside does nothing.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.restore_purchasing_progress_text));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();
    }
}
