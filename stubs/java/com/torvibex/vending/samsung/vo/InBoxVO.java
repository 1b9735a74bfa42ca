/*
 * Stand-in for the Samsung IAP SDK's purchased item value object (com.torvibex.vending.samsung.vo):
 * one purchase of the user's inbox.
 */
package com.torvibex.vending.samsung.vo;

public class InBoxVO extends BaseVO {
    private final String paymentId;
    private final String purchaseDate;

    public InBoxVO(BaseVO item, String paymentId, String purchaseDate) {
        super(item.getItemId(), item.getItemName(), item.getItemPriceString(), item.getItemDesc(),
                item.getReserved1(), item.getReserved2());
        this.paymentId = paymentId;
        this.purchaseDate = purchaseDate;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }
}
