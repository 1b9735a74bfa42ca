/*
 * Stand-in for the Samsung IAP SDK's list of available items (com.torvibex.vending.samsung.results).
 */
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.vo.BaseVO;

import java.util.Collection;

public class AvaliableIAP extends BaseResult {
    public final Collection<BaseVO> avaliable;

    public AvaliableIAP(Billing.Error error, Collection<BaseVO> avaliable) {
        super(error);
        this.avaliable = avaliable;
    }
}
