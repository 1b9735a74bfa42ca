/*
 * Stand-in for the app store behind the billing SDKs (Google Play billing and Samsung IAP),
 * shared by BillingHelper and samsung.helper.Billing. It reads the products on sale from
 * store_listing.txt (one "productId|price|title|description" a line) and knows no purchase:
 * only a test's own call to markPurchased records one.
 */
package com.torvibex.vending;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StoreListing {
    private static ArrayList<String[]> items;
    private static final Set<String> purchased = Collections.synchronizedSet(new LinkedHashSet<String>());

    private StoreListing() {
    }

    /** Entries of the listing: {productId, price, title, description}. */
    public static synchronized ArrayList<String[]> getItems() {
        if (items == null) {
            items = new ArrayList<String[]>();
            InputStream in = StoreListing.class.getResourceAsStream("/com/torvibex/vending/store_listing.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() == 0 || line.startsWith("#")) {
                            continue;
                        }
                        String[] parts = line.split("\\|", -1);
                        if (parts.length == 4) {
                            items.add(parts);
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    items.clear();
                }
            }
        }
        return items;
    }

    public static String[] find(String productId) {
        for (String[] item : getItems()) {
            if (item[0].equalsIgnoreCase(productId)) {
                return item;
            }
        }
        return null;
    }

    /** For tests only: the store records a purchase of the product. */
    public static void markPurchased(String productId) {
        purchased.add(productId);
    }

    /** For tests only: forgets every recorded purchase. */
    public static void clearPurchases() {
        purchased.clear();
    }

    public static boolean isPurchased(String productId) {
        synchronized (purchased) {
            for (String id : purchased) {
                if (id.equalsIgnoreCase(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<String> getPurchased() {
        synchronized (purchased) {
            return new ArrayList<String>(purchased);
        }
    }
}
