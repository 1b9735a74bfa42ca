/*
 * Stand-in for the purchase migration client (com.evrivo.migration), which asks the migration
 * server for an account's purchases in the old Google Wallet shop. The server can't be had, so it
 * always refuses: no account has migrated purchases.
 */
package com.evrivo.migration;

import java.util.ArrayList;
import java.util.Collection;

public class GoogleWalletPurchases {

    public static class Purchases {
        private final Collection<Product> products;

        Purchases(Collection<Product> products) {
            this.products = products;
        }

        public Collection<Product> getProducts() {
            return products;
        }
    }

    public Purchases getPurchases(String accountName) {
        return new Purchases(new ArrayList<Product>());
    }
}
