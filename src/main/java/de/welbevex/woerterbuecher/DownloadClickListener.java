/*
 * Handles the download button. If the full dictionary is still missing and the storage, space and
 * network checks pass in that order, it starts the download. A failed check does nothing further.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    DownloadClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on download button
     */
    @Override
    public final void onClick(View view) {
        if (DownloadManager.getInstance().getStatus(item, DictType.DICT) == DictStatus.MISSED) {                        
            if (BillingProducts.checkStorageMounted(owner.fragment.getActivity()) 
                && BillingProducts.hasEnoughSpace(owner.fragment.getActivity(), 
                DownloadManager.getRequiredSpace(item, DictType.DICT)) 
                && BillingProducts.checkNetworkAvailable(owner.fragment.getActivity())) {

                DownloadManager.getInstance().startDownload(item, DictType.DICT);
            }
        } else {
            // Any other status means the row no longer matches the actual state, so the list is
            // refreshed instead of acting.
            owner.fragment.refreshList();
        }
    }
}
