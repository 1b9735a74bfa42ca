/*
 * Stand-in for the Samsung IAP SDK's callback IPurchasedAndAvaliableIAP (com.torvibex.vending.samsung.results.listeners).
 */
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;

public interface IPurchasedAndAvaliableIAP {
    void purchasedAndAvaliableIAP(PurchasedAndAvaliableIAP result);
}
