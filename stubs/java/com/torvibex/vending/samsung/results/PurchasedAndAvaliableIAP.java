/*
 * Stand-in for the Samsung IAP SDK's combined purchased and available lists
 * (com.torvibex.vending.samsung.results).
 */
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

public class PurchasedAndAvaliableIAP extends BaseResult {
    public final PurchasedIAP purchasedResult;
    public final AvaliableIAP avaliableResult;

    public PurchasedAndAvaliableIAP(Billing.Error error, PurchasedIAP purchasedResult, AvaliableIAP avaliableResult) {
        super(error);
        this.purchasedResult = purchasedResult;
        this.avaliableResult = avaliableResult;
    }
}
