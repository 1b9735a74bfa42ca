/*
 * Final step of a successful restore. When the DRM checks end, it dismisses the progress dialog
 * and adds "standalones" (product to licence flag) and "updates" (package names) to the map from
 * PurchasedIapListener, but only when they are non-empty. It then reports SUCCESS with that map to
 * the task.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;

final class RestoreResultListener implements CheckCompleteListener {
	final PurchasedIapListener parent;
	final HashMap results;

	@Override
	public final void onCheckComplete(HashMap standAlonePackages, LinkedList updateablePackages) {
		if (parent.owner.progressDialog != null) {
			parent.owner.progressDialog.dismiss();
		}
		if (standAlonePackages.size() > 0) {
			results.put("standalones", standAlonePackages);
		}
		if (!updateablePackages.isEmpty()) {
			results.put("updates", updateablePackages);
		}
		parent.owner.onResult(new Pair(ResultCode.SUCCESS, results));
	}

	RestoreResultListener(PurchasedIapListener parent, HashMap results) {
		this.parent = parent;
		this.results = results;
	}
}
