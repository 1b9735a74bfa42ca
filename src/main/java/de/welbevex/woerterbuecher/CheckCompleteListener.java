/*
 * DrmPurchaseChecker calls this when its checks end, passing licence results per product and
 * packages it could not check.
 */
package de.welbevex.woerterbuecher;

import java.util.HashMap;
import java.util.LinkedList;

interface CheckCompleteListener {
	void onCheckComplete(HashMap standaloneResults, LinkedList unverified);
}
