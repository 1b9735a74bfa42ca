package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stores what the user owns and the store prices, per product id. A product counts as bought only
 * when a purchase record is stored: an in-app purchase in state "0", or a market purchase
 * (standalone app, migration or registered serial).
 */
public class PurchaseStatus {
    /**
     * Stored under "state_" + productId. A missing entry reads as STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_IN_APP = 1;
    public static final int STATE_MARKET = 2;

    private static final String PREFS = "purchase_status";

    PurchaseStatus() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean checkPurchase(Context context, Product2 product) {
        final int state = getPurchaseState(context, product);
        // && binds tighter than ||: a market purchase counts on its own, and an in-app state also
        // needs the stored purchaseState "0".
        return state == STATE_MARKET
                || state == STATE_IN_APP && "0".equals(prefs(context).getString("in_app_" + product.productId, null));
    }

    public static int getPurchaseState(Context context, Product2 product) {
        return prefs(context).getInt("state_" + product.productId, STATE_NONE);
    }

    /**
     * Stores the store's record whatever its purchaseState; only state "0" makes checkPurchase
     * true. A market purchase already stored is kept.
     */
    public static void saveInAppPurchase(Context context, Product2 product, BillingHelper.PurchaseInfo purchase) {
        // A stored market purchase is never replaced by an in-app record.
        if (getPurchaseState(context, product) == STATE_MARKET) {
            return;
        }
        // commit writes at once, so a checkPurchase right after sees the new state.
        prefs(context).edit()
                .putInt("state_" + product.productId, STATE_IN_APP)
                .putString("in_app_" + product.productId, purchase.purchaseState)
                .commit();
    }

    public static void saveMarketPurchase(Context context, Product2 product) {
        // The in-app record is dropped, because the market state does not read it.
        prefs(context).edit()
                .putInt("state_" + product.productId, STATE_MARKET)
                .remove("in_app_" + product.productId)
                .commit();
    }

    /** Removes an in-app record (refund); a market purchase is not touched. */
    public static void clearInAppPurchase(Context context, Product2 product) {
        // STATE_NONE and STATE_MARKET are left as they are.
        if (getPurchaseState(context, product) == STATE_IN_APP) {
            prefs(context).edit()
                    .remove("state_" + product.productId)
                    .remove("in_app_" + product.productId)
                    .commit();
        }
    }

    /**
     * Saves each product's store price. The highest price seen is kept as the regular price that
     * later prices are compared with.
     */
    public static void saveProductPrices(Context context, ArrayList<BillingHelper.ProductDetails> details) {
        final SharedPreferences prefs = prefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        for (BillingHelper.ProductDetails d : details) {
            // A product without a price keeps its stored values.
            if (d.price == null) {
                continue;
            }
            // Price keys are lower-cased, but purchase keys keep the id as given.
            final String id = priceKey(d.productId);
            editor.putString("price_" + id, d.price);
            // Read from the stored prefs, not the editor. Two entries with the same id in one list
            // both compare with the value stored before this call.
            final String regular = prefs.getString("regular_" + id, null);
            // An unparsable price gives -1 and never replaces a stored regular price. Example:
            // regular "9,99 €" stays when "4,99 €" arrives.
            if (regular == null || parseAmount(d.price) > parseAmount(regular)) {
                editor.putString("regular_" + id, d.price);
            }
        }
        editor.commit();
    }

    /**
     * Price.ZERO when the store gave no price yet. The discount is the drop from the regular price
     * in whole percent.
     */
    public static PriceComparison getPriceComparison(Context context, Product2 product) {
        final SharedPreferences prefs = prefs(context);
        final String price = prefs.getString("price_" + priceKey(product.productId), null);
        if (price == null) {
            return new PriceComparison(Price.ZERO, Price.ZERO, 0);
        }
        // With no regular price stored, the current price counts as regular and the discount is 0.
        final String regular = prefs.getString("regular_" + priceKey(product.productId), price);
        final double amount = parseAmount(price);
        final double regularAmount = parseAmount(regular);
        int discount = 0;
        // No discount when the price is unparsable (-1) or zero.
        if (amount > 0 && regularAmount > amount) {
            // Example: regular 9.99 and price 4.99 give 5.00 * 100 / 9.99 = 50.05, which rounds to
            // 50.
            discount = (int) Math.round((regularAmount - amount) * 100 / regularAmount);
        }
        return new PriceComparison(new Price(price), new Price(regular), discount);
    }

    /** Stores give the product ids in either case (Samsung's loader upper-cases them). */
    private static String priceKey(String productId) {
        // Locale.ENGLISH keeps the result independent of the device language, as with the Turkish
        // dotted i.
        return productId.toLowerCase(Locale.ENGLISH);
    }

    /**
     * The number in a store price text such as "4,99 €", "$1,299.00" or "1.299,00 ₽"; -1 when
     * there is none. The last '.' or ',' followed by one or two digits is the decimal mark.
     */
    static double parseAmount(String text) {
        // Drops currency signs, spaces and letters. Example: "$1,299.00" becomes "1,299.00".
        final String digits = text.replaceAll("[^0-9.,]", "");
        if (digits.isEmpty()) {
            return -1;
        }
        final int mark = Math.max(digits.lastIndexOf('.'), digits.lastIndexOf(','));
        String whole = digits;
        String fraction = "";
        // Only one or two digits after the last mark make it decimal. "4,99" gives 4.99,
        // "1,299.00" gives 1299.00, and "1.299" has three digits, so it reads 1299.
        if (mark >= 0 && digits.length() - mark - 1 <= 2) {
            whole = digits.substring(0, mark);
            fraction = digits.substring(mark + 1);
        }
        whole = whole.replaceAll("[.,]", "");
        try {
            // An empty part becomes 0, so ",50" reads 0.5 and "5," reads 5.0.
            return Double.parseDouble((whole.isEmpty() ? "0" : whole) + "." + (fraction.isEmpty() ? "0" : fraction));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
