/*
 * Stand-in for the Samsung IAP SDK's item value object (com.torvibex.vending.samsung.vo):
 * one item of the in-app group as the Samsung store lists it.
 */
package com.torvibex.vending.samsung.vo;

public class BaseVO {
    private final String itemId;
    private final String itemName;
    private final String itemPriceString;
    private final String itemDesc;
    private final String reserved1;
    private final String reserved2;

    public BaseVO(String itemId, String itemName, String itemPriceString, String itemDesc,
                  String reserved1, String reserved2) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemPriceString = itemPriceString;
        this.itemDesc = itemDesc;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }
}
