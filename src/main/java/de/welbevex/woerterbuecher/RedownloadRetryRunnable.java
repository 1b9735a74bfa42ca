/*
 * Yes action of the open-error dialog. It restarts the edition's download and records the
 * dictionary as the last product, but only when storage is mounted, has room for the edition, and
 * the network is up.
 */
package de.welbevex.woerterbuecher;

final class RedownloadRetryRunnable implements Runnable {
    final BaseOpenErrorRunnable parent;

    RedownloadRetryRunnable(BaseOpenErrorRunnable parent) {
        this.parent = parent;
    }

    @Override public void run() {
        // The checks short-circuit, so getRequiredSpace and the network check are skipped once an
        // earlier check fails.
        if (BillingProducts.checkStorageMounted(parent.activity)
                && BillingProducts.hasEnoughSpace(parent.activity,
                DownloadManager.getRequiredSpace(parent.dictionary, parent.edition))
                && BillingProducts.checkNetworkAvailable(parent.activity)) {
            DownloadManager.getInstance().removeDownload(parent.dictionary, parent.edition);
            DownloadManager.getInstance().startDownload(parent.dictionary, parent.edition);
            ProductLauncher.setLastProduct(parent.dictionary);
        }
    }
}
