/*
 * Stand-in for the Samsung IAP SDK's buy result (com.torvibex.vending.samsung.results): the
 * purchase record and the bought item.
 */
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.vo.BaseVO;
import com.torvibex.vending.samsung.vo.InBoxVO;

public class BuyResult extends BaseResult {
    public final InBoxVO purchase;
    public final BaseVO buy;

    public BuyResult(Billing.Error error, InBoxVO purchase, BaseVO buy) {
        super(error);
        this.purchase = purchase;
        this.buy = buy;
    }
}
