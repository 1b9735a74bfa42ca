/*
 * Ranks products so that higher ranks sort first: purchased 3, parent purchased 2, purchasable 1,
 * anything else 0.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Comparator;

final class ProductComparator implements Comparator {

    private static int rank(final Product2 product) {
        int result;
        if (PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product)) {
            result = 3;
        } else {
            if (product.parentProduct != null && PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product.parentProduct)) {
                result = 2;
            } else {
                result = product.isPurchasable() ? 1 : 0;
            }
        }
        return result;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        final Product2 pa = (Product2) a;
        final Product2 pb = (Product2) b;
        // Reversed subtraction gives descending rank, and ranks 0 to 3 cannot overflow:
        // compare(purchasable, purchased) is 3 - 1 = 2, so the purchased product sorts first.
        return rank(pb) - rank(pa);
    }
}
