/*
 * Handles the demo launch button. If the demo content is available from assets or a download, it
 * launches it. If the demo is missing, it asks a yes/no question whose confirmation runs
 * DemoDownloadRunnable. Any other status, such as downloading, only refreshes the list.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class LaunchDemoClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;

    LaunchDemoClickListener(CatalogAdapter owner, Product2 item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Click on launch demo button
     */
    @Override
    public final void onClick(View view) {
        DictStatus status = DownloadManager.getInstance().getStatus(item, DictType.DEMO_DICT);
        if (status == DictStatus.ASSETS || status == DictStatus.DOWNLOADED) {
            owner.fragment.catalogListener.launchProduct(item, status);
        } else {
            if (status == DictStatus.MISSED) {
                DialogUtils.showYesNoDialog(owner.fragment.getActivity(), 
                    owner.fragment.getString(R.string.need_download_base_before_continue), 
                    new DemoDownloadRunnable(this));
            } else {
                owner.fragment.refreshList();
            }
        }
    }
}
