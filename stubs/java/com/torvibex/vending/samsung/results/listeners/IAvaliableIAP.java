/*
 * Stand-in for the Samsung IAP SDK's callback IAvaliableIAP (com.torvibex.vending.samsung.results.listeners).
 */
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.AvaliableIAP;

public interface IAvaliableIAP {
    void avaliableIAP(AvaliableIAP results);
}
