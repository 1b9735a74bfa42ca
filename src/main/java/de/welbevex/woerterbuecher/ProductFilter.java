/*
 * Keeps the catalog's filter mode, saved in the catalog preferences under fsc, and narrows a
 * product list to that mode's group. applyFilter sorts each product into purchased-or-discounted,
 * new and bestseller groups, records which modes have any products as the available choices, and
 * falls back to ALL when the current mode's group is empty. The saved mode is read through
 * CatalogManager.instance, so the catalog must be loaded first.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

final class ProductFilter {

    private static ProductFilter instance;

    private FilterMode mode;
    private LinkedList choices;
    private LinkedList purchasedProducts, newProducts, bestsellerProducts, discountedProducts;

    private ProductFilter() {
        mode = FilterMode.fromKey(CatalogManager.instance.prefs.getString("fsc", FilterMode.ALL.key));
        choices = new LinkedList();

        purchasedProducts = new LinkedList();
        newProducts = new LinkedList();
        bestsellerProducts = new LinkedList();
        discountedProducts = new LinkedList();
    }

    static ProductFilter getInstance() {
        if (instance == null) {
            instance = new ProductFilter();
        }
        return instance;
    }

    final FilterMode getMode() {
        return mode;
    }

    final ArrayList applyFilter(ArrayList all) {
        // Choices and groups are rebuilt on every call, so they always reflect the last list
        // passed in.
        choices.clear();
        choices.add(FilterMode.ALL);

        purchasedProducts.clear();
        newProducts.clear();
        bestsellerProducts.clear();
        discountedProducts.clear();

        for (final Object product : all) {
            final Product2 p = (Product2) product;
            // A product counts as purchased if it or its parent is bought; only unpurchased
            // products can be discounted, while new and bestseller are checked for every product.
            if (PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), p) ||
                    p.parentProduct != null && PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), p.parentProduct)) {
                purchasedProducts.add(p);
            } else if (PurchaseStatus.getPriceComparison(LaunchApplication.getInstance(), p).discount > 0) {
                discountedProducts.add(p);
            }
            if (p.isNew) {
                newProducts.add(p);
            }
            if (p.isBestsellerFor(Locale.getDefault())) {
                bestsellerProducts.add(p);
            }
        }

        if (!purchasedProducts.isEmpty()) {
            choices.add(FilterMode.BUYED);
        }
        if (!newProducts.isEmpty()) {
            choices.add(FilterMode.NEWED);
        }
        if (!bestsellerProducts.isEmpty()) {
            choices.add(FilterMode.BESTSELLERED);
        }
        if (!discountedProducts.isEmpty()) {
            choices.add(FilterMode.DISCOUNTED);
        }

        // Choices holding only ALL means no group has products. A mode whose group is empty is
        // reset to ALL and saved, and the input list is returned as is; otherwise a copy of the
        // group is returned.
        if (choices.size() == 1) {
            setMode(FilterMode.ALL);
        } else if (mode == FilterMode.BUYED && !purchasedProducts.isEmpty()) {
            all = new ArrayList(purchasedProducts);
        } else if (mode == FilterMode.NEWED && !newProducts.isEmpty()) {
            all = new ArrayList(newProducts);
        } else if (mode == FilterMode.BESTSELLERED && !bestsellerProducts.isEmpty()) {
            all = new ArrayList(bestsellerProducts);
        } else if (mode == FilterMode.DISCOUNTED && !discountedProducts.isEmpty()) {
            all = new ArrayList(discountedProducts);
        } else {
            setMode(FilterMode.ALL);
        }

        return all;
    }

    /**
     * Writes the preference only when the mode actually changes, synchronously via commit.
     */
    final void setMode(final FilterMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            CatalogManager.instance.prefs.edit().putString("fsc", mode.key).commit();
        }
    }

    /**
     * A copy, so callers cannot change the stored choices; it stays empty until applyFilter has
     * run.
     */
    final ArrayList getChoices() {
        return new ArrayList(choices);
    }
}
