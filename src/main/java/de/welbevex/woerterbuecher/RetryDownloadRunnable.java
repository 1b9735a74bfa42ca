/*
 * Action passed to the last-base dialog. It restarts the edition's download and records the
 * dictionary as the last product, but only when storage is mounted, has room, and the network is
 * up.
 */
package de.welbevex.woerterbuecher;

final class RetryDownloadRunnable implements Runnable {
    final DownloadLastBaseRunnable parent;

    RetryDownloadRunnable(DownloadLastBaseRunnable parent) {
        this.parent = parent;
    }

    @Override public void run() {
        if (BillingProducts.checkStorageMounted(parent.activity)
                && BillingProducts.hasEnoughSpace(parent.activity,
                DownloadManager.getRequiredSpace(parent.dictionary, parent.edition))
                && BillingProducts.checkNetworkAvailable(parent.activity)) {
            // Reached only after all three checks pass. The existing entry is removed before the
            // new download starts.
            DownloadManager.getInstance().removeDownload(parent.dictionary, parent.edition);
            DownloadManager.getInstance().startDownload(parent.dictionary, parent.edition);
            ProductLauncher.setLastProduct(parent.dictionary);
        }
    }
}
