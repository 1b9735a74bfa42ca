/*
 * Receives the DrmPurchaseChecker outcome and dismisses the restore progress dialog. It then adds
 * the non-empty standalone and update results to the purchase map and reports SUCCESS with that
 * map to the owning restore task.
 */
package de.welbevex.woerterbuecher;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;

final class MigrationResultHandler implements CheckCompleteListener {

    final HashMap result;
    final PurchaseQueryTask owner;

    MigrationResultHandler(PurchaseQueryTask owner, HashMap result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onCheckComplete(HashMap standalones, LinkedList updates) {
        if (owner.owner.progressDialog != null) {
            owner.owner.progressDialog.dismiss();
        }
        // now process results
        if (standalones.size() > 0) {
            result.put("standalones", standalones);
        }
        if (!updates.isEmpty()) {
            result.put("updates", updates);
        }
        owner.owner.onResult(new Pair(ResultCode.SUCCESS, result));
    }
}
