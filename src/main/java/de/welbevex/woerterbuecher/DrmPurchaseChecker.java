/*
 * Finds catalog products that billing did not report as purchased but whose standalone package is
 * installed and carries the expected signing certificate, then checks their DRM licence one
 * package at a time. checkPurchases fills validPackages and unverifiedPackages, queues the valid
 * names in pendingPackages and starts the first check. Each onCheckResult records the licence
 * under its product, then either starts the next check or calls listener.onCheckComplete. Only one
 * DrmChecker runs at a time, and once cancelled is set, all further results are dropped.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.torvibex.vending.BillingHelper;
import com.evrivo.drm.DrmCheckListener;
import com.evrivo.drm.DrmCheckResult;
import com.evrivo.drm.DrmChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Checks DRM status for several products.
 */
final class DrmPurchaseChecker implements DrmCheckListener {
	/**
	 * The checker whose result is awaited; onCheckResult uses its packageName to find the product,
	 * so it must not be replaced while a check runs.
	 */
	DrmChecker currentChecker;

	/**
	 * Maps package name to Product2 for packages that passed the signature and service tests;
	 * filled only by checkPurchases.
	 */
	HashMap validPackages;
	LinkedList pendingPackages;
	/**
	 * Package names that passed the signature test and declare services, but none whose name ends
	 * in DrmInformerService; they are reported but never checked.
	 */
	LinkedList unverifiedPackages;
	/**
	 * Maps Product2 to a Boolean licence flag, one entry per finished check.
	 */
	HashMap results;

	Context context;
	boolean cancelled;
	CheckCompleteListener listener;

	/**
	 * Pull the next package from pendingPackages and start check for it
	 */
	final void checkNext() {
		// LinkedList.remove throws on an empty queue, so both callers invoke this only after
		// making sure pendingPackages has entries.
		currentChecker = new DrmChecker(context, (String) pendingPackages.remove());
		currentChecker.setListener(this);
		currentChecker.start();
	}

	/**
	 * Collects installed standalone packages of products missing in the purchases and starts DRM checks for them
	 */
	final void checkPurchases(BillingHelper.PurchasesResult purchasesResult, HashSet migrationProducts) {
		HashSet purchasedProducts = new HashSet();
		for (BillingHelper.PurchaseInfo purchase : purchasesResult.result) {
			Product2 product2 = CatalogManager.getInstance().findProduct(String.valueOf(purchase.productId));
			// A purchase counts as owned only when its id maps to a catalog product and its state
			// is the string "0"; any other state leaves the product open to a DRM check.
			if (product2 != null && "0".equals(purchase.purchaseState)) {
				purchasedProducts.add(product2);
			}
		}
		// PurchasedIapListener never puts a "migration" entry into its map, so along that path
		// this argument is null and nothing is added.
		if (migrationProducts != null) {
			purchasedProducts.addAll(migrationProducts);
		}
		PackageManager packageManager = context.getPackageManager();
		for (Product2 product2 : (ArrayList<Product2>) CatalogManager.getInstance().getProducts()) {
			String packageName = CatalogManager.productCode(product2);
			// Products without a product code, and products already owned, are skipped.
			if (packageName != null && !purchasedProducts.contains(product2)) {
				PackageInfo packageInfo;
				try {
					// Any lookup failure, such as the package not being installed, skips that
					// product without recording it anywhere.
					packageInfo = packageManager.getPackageInfo(packageName, 68);
				} catch (Exception exception) {
					continue;
				}
				// only packages signed with the publisher certificate are considered
				if (packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null
						&& "3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a"
						.equals(packageInfo.signatures[0].toCharsString())) {
					// A package with no services, or with a null services array, is dropped
					// entirely, neither valid nor unverified.
					ServiceInfo[] services = packageInfo.services;
					if (services != null && services.length != 0) {
						for (ServiceInfo service : services) {
							if (service.name.endsWith("DrmInformerService")) {
								validPackages.put(packageName, product2);
								break;
							}
						}
						// The break leaves the name in validPackages, so this adds the package to
						// unverifiedPackages only when no service name matched.
						if (!validPackages.containsKey(packageName)) {
							unverifiedPackages.add(packageName);
						}
					}
				}
			}
		}
		// With nothing to check, the listener is called at once with an empty results map.
		if (validPackages.isEmpty()) {
			listener.onCheckComplete(results, unverifiedPackages);
		} else {
			// Checks run in HashMap key order, not in catalog order.
			pendingPackages.addAll(validPackages.keySet());
			checkNext();
		}
	}

	@Override
	public final void onCheckResult(DrmCheckResult drmCheckResult) {
		if (!cancelled) {
			// A null result counts as unlicensed; a result with licensed true stores true for that
			// package's product.
			boolean ok = drmCheckResult == null ? false : drmCheckResult.licensed;
			results.put(validPackages.get(currentChecker.packageName), ok);
			if (pendingPackages.isEmpty()) {
				listener.onCheckComplete(results, unverifiedPackages);
			} else {
				checkNext();
			}
		}
	}

	DrmPurchaseChecker(Context context, CheckCompleteListener listener) {
		this.context = context;
		this.listener = listener;
		pendingPackages = new LinkedList();
		unverifiedPackages = new LinkedList();
		validPackages = new HashMap();
		results = new HashMap();
	}

	/**
	 * The byte argument is ignored.
	 */
	DrmPurchaseChecker(Context context, CheckCompleteListener listener, byte unused) {
		this(context, listener);
	}

	/**
	 * Drops the results still to come and stops the running check.
	 */
	final void destroy() {
		cancelled = true;
		if (currentChecker != null) {
			currentChecker.stop();
		}
	}

}
