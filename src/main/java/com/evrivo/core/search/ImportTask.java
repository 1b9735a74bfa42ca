/*
 * Copies history and favourites from a separately installed dictionary package into this app's
 * tables, once per product. startImport checks a per-product state in the "difs" preferences,
 * looks up the package for the current product and confirms it has a provider whose authority is
 * that package name plus ".data", then queues an ImportTask on one shared background thread. run
 * reads both source tables through that provider, marks the product imported and posts
 * ImportFinishedTask to the Handler made in the constructor, so startImport must be called on a
 * thread with a Looper. importIfNeeded then fills in missing language codes on imported rows once,
 * guarded by an "nf_" flag.
 */
package com.evrivo.core.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Direction;
import com.evrivo.core.DictionaryManager;

import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.Product2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImportTask implements Runnable {

    private Product2 product;
    private String packageName;

    /**
     * The "difs" preferences, holding "state_" and "nf_" keys followed by the product id.
     */
    private SharedPreferences prefs;

    /**
     * Created on first use and shared, so imports run one at a time in submit order.
     */
    private static ExecutorService executor;

    Context context;

    private Handler handler;

    private ImportTask(Context context, Product2 product, String packageName, SharedPreferences prefs) {
        this.context = context;
        this.product = product;
        this.packageName = packageName;
        this.prefs = prefs;

        handler = new Handler();
    }

    public static void startImport(Context context, Product2 product) {
        if (LaunchApplication.isDemoVersion())
            return;

        SharedPreferences prefs = context.getSharedPreferences("difs", 0);

        String state = prefs.getString("state_" + product.productId, null);
        // Both states are final; with no state recorded, the checks below run again.
        if ("imported".equals(state) || "not_installed".equals(state)) {
            return;
        }

        CatalogManager.getInstance();
        String productCode = CatalogManager.productCode(LaunchApplication.getProduct());
        if (productCode == null) {
            // Recording not_installed makes every later call return early.
            prefs.edit().putString("state_" + product.productId, "not_installed").commit();
            return;
        }

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(productCode, PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            prefs.edit().putString("state_" + product.productId, "not_installed").commit();
            return;
        }

        ProviderInfo[] providers = info.providers;
        // Returns without recording a state, so the next call checks the package again.
        if (providers == null) {
            return;
        }

        boolean haveProvider = false;
        for (ProviderInfo provider : providers) {
            if ("%package_name%.data".replace("%package_name%", productCode)
                    .equals(provider.authority)) {
                haveProvider = true;
                break;
            }
        }

        if (!haveProvider) {
            return;
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(new ImportTask(context, product, productCode, prefs));
    }

    public static void importIfNeeded(Context context, Product2 product, DictionaryManager manager) {
        if (LaunchApplication.isDemoVersion())
            return;

        SharedPreferences prefs = context.getSharedPreferences("difs", 0);

        String state = prefs.getString("state_" + product.productId, null);
        // The flag defaults to true, so the first call after an import runs the fix; it is set
        // false only after both tables were updated without an exception.
        if ("imported".equals(state) && prefs.getBoolean("nf_" + product.productId, true)) {
            try {
                applyLanguage(new HistoryTable(context), manager);
                applyLanguage(new FavoritesTable(context), manager);
                prefs.edit().putBoolean("nf_" + product.productId, false).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Fills in the language of imported rows that have none.
    private static void applyLanguage(BaseTable table, DictionaryManager manager) {
        table.open();
        try {
            ContentValues values = new ContentValues(1);
            // With one dictionary list every row lacking a language gets the current direction's
            // source language. Otherwise rows of list 0 get the from code of word list 0 and the
            // second update gives all remaining unset rows the to code; the ListId filter must run
            // first or list 0 rows would get the to code too.
            if (manager.getDictionaryLists().size() == 1) {
                values.put("language",
                        manager.getFirstDictionary().getCurrentDirection().getFrom().code);

                table.update(values, "language" + " IS NULL");
            } else {
                Direction bounds = manager.getFirstDictionary().getWordListInfo(0).getDirection();

                values.put("language", bounds.getFrom().code);
                table.update(values, "language" + " IS NULL AND " +
                        "ListId" + " = 0");

                values.put("language", bounds.getTo().code);
                table.update(values, "language" + " IS NULL");
            }
        } finally {
            // Close errors are swallowed so they cannot hide an exception from the updates.
            try {
                table.close();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    private void importTable(String fromTable, BaseTable toTable) {
        toTable.open();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://"
                            + "%package_name%.data".replace("%package_name%", packageName) + "/"
                            + fromTable), null, null, null, null);
            // A null cursor, such as when no provider answers, imports nothing; the result of
            // importCursor is not checked either.
            if (cursor == null) {
                return;
            }
            toTable.importCursor(cursor);
        } finally {
            try {
                toTable.close();
            } catch (Exception e) {
                // nothing
            }
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                // nothing
            }

        }
    }

    @Override
    public final void run() {
        try {
            // An exception in the history import skips favourites too, yet the product is still
            // marked imported below and is not tried again.
            importTable("history", new HistoryTable(context));
            importTable("favorites", new FavoritesTable(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs.edit().putString("state_" + product.productId, "imported").commit();

        // ImportFinishedTask runs on the thread whose Looper the Handler was bound to in the
        // constructor.
        handler.post(new ImportFinishedTask(this));
    }
}
