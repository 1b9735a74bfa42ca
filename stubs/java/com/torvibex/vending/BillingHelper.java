/*
 * Stand-in for the Google Play billing helper of the store SDK (com.torvibex.vending). Nothing is
 * bought here: getPurchases answers with the purchases of StoreListing (none unless a test marked
 * one), getProductsDetails with the products of the store listing, and purchase completes only
 * for a product that a test marked as bought.
 */
package com.torvibex.vending;

import android.app.Activity;

import java.util.ArrayList;

public class BillingHelper {

    public enum Error {
        UNKNOWN,
        USER_CANCELED,
        PAYMENT_FAILED
    }

    public static class PurchaseInfo {
        public final String orderId;
        public final String packageName;
        public final String productId;
        public final String purchaseTime;
        public final String purchaseState;
        public final String developerPayload;
        public final String purchaseToken;

        public PurchaseInfo(String orderId, String packageName, String productId, String purchaseTime,
                            String purchaseState, String developerPayload, String purchaseToken) {
            this.orderId = orderId;
            this.packageName = packageName;
            this.productId = productId;
            this.purchaseTime = purchaseTime;
            this.purchaseState = purchaseState;
            this.developerPayload = developerPayload;
            this.purchaseToken = purchaseToken;
        }
    }

    public static class ProductDetails {
        public final String productId;
        public final String type;
        public final String price;
        public final String title;
        public final String description;

        public ProductDetails(String productId, String type, String price, String title, String description) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.title = title;
            this.description = description;
        }
    }

    public static class PurchasesResult {
        public final Error error;
        public final ArrayList<PurchaseInfo> result;

        public PurchasesResult(Error error, ArrayList<PurchaseInfo> result) {
            this.error = error;
            this.result = result;
        }
    }

    public static class ProductsResult {
        public final Error error;
        public final ArrayList<ProductDetails> result;

        public ProductsResult(Error error, ArrayList<ProductDetails> result) {
            this.error = error;
            this.result = result;
        }
    }

    private final Activity activity;

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the store records a purchase of the product. */
    public static void markPurchased(String productId) {
        StoreListing.markPurchased(productId);
    }

    private PurchaseInfo toPurchaseInfo(String productId) {
        return new PurchaseInfo("order." + productId, activity.getPackageName(), productId,
                String.valueOf(System.currentTimeMillis()), "0", "", "token." + productId);
    }

    public PurchasesResult getPurchases() {
        ArrayList<PurchaseInfo> list = new ArrayList<PurchaseInfo>();
        for (String productId : StoreListing.getPurchased()) {
            list.add(toPurchaseInfo(productId));
        }
        return new PurchasesResult(null, list);
    }

    public ProductsResult getProductsDetails(ArrayList<String> ids) {
        ArrayList<ProductDetails> list = new ArrayList<ProductDetails>();
        for (String id : ids) {
            String[] item = StoreListing.find(id);
            if (item != null) {
                list.add(new ProductDetails(id, "inapp", item[1], item[2], item[3]));
            }
        }
        return new ProductsResult(null, list);
    }

    /**
     * Buys one product (blocking, call it off the main thread). The payment does not go through
     * unless a test marked the product as bought, in which case the store reports the purchase.
     */
    public PurchasesResult purchase(String productId) {
        if (StoreListing.find(productId) == null) {
            return new PurchasesResult(Error.UNKNOWN, null);
        }
        if (!StoreListing.isPurchased(productId)) {
            return new PurchasesResult(Error.PAYMENT_FAILED, null);
        }
        ArrayList<PurchaseInfo> list = new ArrayList<PurchaseInfo>();
        list.add(toPurchaseInfo(productId));
        return new PurchasesResult(null, list);
    }
}
