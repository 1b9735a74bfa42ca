/*
 * Handles the launch button. It launches the full dictionary through the fragment's catalog
 * listener only when that dictionary is in the assets or downloaded state; otherwise it refreshes
 * the list.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class LaunchClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    LaunchClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on launch button
     */
    @Override
    public final void onClick(View view) {
        DictStatus status = DownloadManager.getInstance().getStatus(item, DictType.DICT);
        if (status == DictStatus.ASSETS || status == DictStatus.DOWNLOADED) {
            owner.fragment.catalogListener.launchProduct(item, status);
        } else {
            owner.fragment.refreshList();
        }
    }
}
