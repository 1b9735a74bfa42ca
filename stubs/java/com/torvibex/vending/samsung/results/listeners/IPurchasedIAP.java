/*
 * Stand-in for the Samsung IAP SDK's callback IPurchasedIAP (com.torvibex.vending.samsung.results.listeners).
 */
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.PurchasedIAP;

public interface IPurchasedIAP {
    void purchasedIAP(PurchasedIAP purchasedIAP);
}
