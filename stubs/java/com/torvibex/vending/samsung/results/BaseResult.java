/*
 * Stand-in for the Samsung IAP SDK's result base (com.torvibex.vending.samsung.results):
 * error is null on success.
 */
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

public class BaseResult {
    public final Billing.Error error;

    public BaseResult(Billing.Error error) {
        this.error = error;
    }
}
