/*
 * Handles the pause button by cancelling the running download of whichever dictionary the row
 * shows. If that dictionary is no longer downloading, it refreshes the list instead.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

final class PauseClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    PauseClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on pause button
     */
    @Override
    public final void onClick(View view) {
        boolean checkPurchase = PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item);
        // Must match the adapter's rule for choosing the demo or full dictionary, otherwise the
        // check below would look at a different download than the row displays.
        DictType buttonDictType = (!checkPurchase && !item.isPurchasable() ? 
            DictType.DEMO_DICT : DictType.DICT);

        if (DownloadManager.getInstance().getStatus(item, buttonDictType) == DictStatus.DOWNLOADING) {
            DownloadManager.getInstance().cancelDownload(item, buttonDictType);
        } else {
            owner.fragment.refreshList();
        }
    }
}
