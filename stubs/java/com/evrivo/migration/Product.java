/*
 * Stand-in for the purchase migration client (com.evrivo.migration): one product bought in the
 * old Google Wallet shop.
 */
package com.evrivo.migration;

public class Product {
    private final String id;
    private final String package_name;

    public Product(String id, String packageName) {
        this.id = id;
        this.package_name = packageName;
    }

    public String getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }
}
