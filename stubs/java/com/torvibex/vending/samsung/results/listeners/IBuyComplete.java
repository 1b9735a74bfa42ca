/*
 * Stand-in for the Samsung IAP SDK's callback IBuyComplete (com.torvibex.vending.samsung.results.listeners).
 */
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.BuyResult;

public interface IBuyComplete {
    void buyComplete(BuyResult result);
}
