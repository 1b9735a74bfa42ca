/*
 * Background query for a restore. After a short pause it collects in-app purchases from
 * BillingHelper and, for every account, products found through GoogleWalletPurchases, and returns
 * both in one map. Back on the UI thread, a failed in-app query becomes an ERROR result. A good
 * one is passed, with the migrated set, to DrmPurchaseChecker, whose MigrationResultHandler
 * completes the restore with the same map.
 */
package de.welbevex.woerterbuecher;

import android.os.AsyncTask;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;
import com.evrivo.migration.GoogleWalletPurchases;
import com.evrivo.migration.Product;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

final class PurchaseQueryTask extends AsyncTask {

    final GoogleRestoreTask owner;

    PurchaseQueryTask(GoogleRestoreTask owner) {
        this.owner = owner;
    }

    private Object queryPurchases() {
        // wait needs this object's monitor, hence the synchronized block. Any exception from the
        // pause is ignored and the query goes on.
        synchronized (this) {
            try {
                // short delay before querying purchases
                wait(789);
            } catch (Exception ignore) {}
        }
        // onPostExecute and RestoreTask.onResult read the "in_app" and "migration" keys back from
        // this map.
        final HashMap map = new HashMap();
        map.put("in_app", new BillingHelper(owner.activity).getPurchases());
        map.put("migration", queryMigratedProducts());
        return map;
    }

    /**
     * An account whose query throws is skipped rather than failing the restore. The set removes
     * products found under several accounts.
     */
    private HashSet queryMigratedProducts() {
        final HashSet products = new HashSet();
        Collection<Product> packages;
        Product2 product;
        for (int i = 0; i < owner.accounts.length; i++) {
            try {
                packages = (new GoogleWalletPurchases()).getPurchases(owner.accounts[i].name)
                        .getProducts();
            } catch (Exception e) {
                continue;
            }
            for (Product migratedPackage : packages) {
                // Matches by numeric id first and falls back to the package name as a catalog
                // code. Products matched by neither are dropped.
                product = CatalogManager.getInstance().findProduct(
                        String.valueOf(migratedPackage.getId()));
                if (product == null) {
                    product = CatalogManager.getInstance().findByCode(
                            migratedPackage.getPackage_name());
                }
                if (product != null) {
                    products.add(product);
                }
            }
        }
        return products;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryPurchases();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result instanceof Exception) {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            owner.onResult(new Pair(ResultCode.ERROR, owner.activity
                    .getString(R.string.restore_purchasing_in_app_error)));
        } else {
            final HashMap map = (HashMap) result;
            final BillingHelper.PurchasesResult res = (BillingHelper.PurchasesResult) map
                    .get("in_app");
            // Any in-app error aborts the whole restore, even when migrated products were found.
            if (res.error != null) {
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                owner.onResult(new Pair(ResultCode.ERROR, owner.activity
                        .getString(R.string.restore_purchasing_in_app_error)));
            } else {
                // Stored on the owner so GoogleRestoreTask.cancel can destroy the checker while it
                // runs.
                owner.migrator = new DrmPurchaseChecker(owner.activity.getApplicationContext(),
                        new MigrationResultHandler(this, map));
                owner.migrator.checkPurchases((BillingHelper.PurchasesResult) map.get("in_app"),
                        (HashSet) map.get("migration"));
            }
        }
    }
}
