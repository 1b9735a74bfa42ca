package de.welbevex.woerterbuecher;

/**
 * The purchase store under the name some callers use; all members are PurchaseStatus's.
 */
public final class BuyStateManager extends PurchaseStatus {
    /**
     * The private constructor stops instances from being made.
     */
    private BuyStateManager() {
    }
}
