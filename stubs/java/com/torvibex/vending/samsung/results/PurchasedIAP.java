/*
 * Stand-in for the Samsung IAP SDK's list of purchased items (com.torvibex.vending.samsung.results).
 */
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.vo.InBoxVO;

import java.util.Collection;

public class PurchasedIAP extends BaseResult {
    public final Collection<InBoxVO> purchased;

    public PurchasedIAP(Billing.Error error, Collection<InBoxVO> purchased) {
        super(error);
        this.purchased = purchased;
    }
}
