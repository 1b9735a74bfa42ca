package de.welbevex.woerterbuecher;

import android.app.Activity;

/**
 * Entry point of the buy buttons.
 */
final class PurchaseLauncher {
    private PurchaseLauncher() {
    }

    /**
     * Every buy button goes through the one BuyFlow instance.
     */
    static void launchPurchase(Activity activity, Product2 product) {
        BuyFlow.getInstance().startPurchase(activity, product);
    }
}
