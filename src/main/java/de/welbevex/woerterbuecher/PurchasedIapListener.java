/*
 * Handles the Samsung billing answer for a BillingRestoreTask, releasing billing first. On error
 * the task gets CANCELED if authentication was cancelled, or ERROR with a localised message
 * otherwise. On success, the purchased items are wrapped as an "in_app" PurchasesResult. Each
 * catalog product stored locally as an in-app purchase but missing from the answer has its stored
 * purchase cleared and is listed under "refund". A DrmPurchaseChecker then looks for installed
 * standalone packages, and its RestoreResultListener adds those findings to the same map and
 * reports SUCCESS.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.PurchasedIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedIAP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Listener called from Samsung billing to process results.
 *
 */
final class PurchasedIapListener implements IPurchasedIAP {
	final BillingRestoreTask owner;

	@Override
	public final void purchasedIAP(PurchasedIAP purchasedIAP) {
		// Releasing billing first means it is freed on every path below, error or success.
		owner.disposeBilling();
		if (purchasedIAP.error != null) {
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			if (Billing.Error.AUTHENTICATION_CANCELED == purchasedIAP.error) {
				// Both elements of the pair are CANCELED.
				owner.onResult(new Pair(ResultCode.CANCELED, ResultCode.CANCELED));
			} else {
				owner.onResult(new Pair(ResultCode.ERROR, owner.activity.getString(BillingUtils.getErrorMessageId(purchasedIAP.error))));
			}
		} else {
			// compare locally stored purchase states with the query results
			HashMap queryResults = new HashMap(1);
			ArrayList purchased = BillingUtils.toPurchaseInfos(purchasedIAP.purchased);
			queryResults.put("in_app", new BillingHelper.PurchasesResult(null, purchased));
			ArrayList products = CatalogManager.getInstance().getProducts();
			// check each catalog in local storage
			for (Product2 product2 : (ArrayList<Product2>)products) {
				if (BuyStateManager.STATE_IN_APP == BuyStateManager.getPurchaseState(owner.activity, product2)) {
					// is this purchase present in online query results?
					boolean matched = false;
					for (BillingHelper.PurchaseInfo purchase : (ArrayList<BillingHelper.PurchaseInfo>) purchased) {
						// Products are matched by productId only; one match is enough to keep the
						// stored purchase.
						if (product2.productId.equals(purchase.productId)) {
							matched = true;
							break;
						}
					}
					if (!matched) {
						// it wasn't found in query results, erase entry
						BuyStateManager.clearInAppPurchase(owner.activity, product2);
						// The refund list is created on first use, so the "refund" key exists only
						// when at least one product was cleared.
						ArrayList<Product2> needRefund = (ArrayList<Product2>)queryResults.get("refund");
						if (needRefund == null) {
							needRefund = new ArrayList<Product2>();
							queryResults.put("refund", needRefund);
						}
						needRefund.add(product2);
					}
				}
			}
			// check purchase status in catalogs available in DRM and compare with records
			owner.restorer = new DrmPurchaseChecker(owner.activity.getApplicationContext(), new RestoreResultListener(this, queryResults), (byte) 0);
			BillingHelper.PurchasesResult purchasesResult = (BillingHelper.PurchasesResult) queryResults.get("in_app");
			// This method never puts "migration" into queryResults, so the value here is null.
			HashSet migrationProducts = (HashSet) queryResults.get("migration");
			owner.restorer.checkPurchases(purchasesResult, migrationProducts);
		}
	}

	PurchasedIapListener(BillingRestoreTask owner) {
		this.owner = owner;
	}
}
