/*
 * Runs after the user confirms the demo-download question. It checks that storage is mounted, that
 * there is room for the demo dictionary and that the network is up. Only when all three pass,
 * checked in that order with short-circuiting, does it start the demo download and remember the
 * product.
 */
package de.welbevex.woerterbuecher;

final class DemoDownloadRunnable implements Runnable {
    final LaunchDemoClickListener owner;

    DemoDownloadRunnable(LaunchDemoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (BillingProducts.checkStorageMounted(owner.owner.fragment.getActivity()) 
            && BillingProducts.hasEnoughSpace(owner.owner.fragment.getActivity(),
            DownloadManager.getRequiredSpace(owner.item, DictType.DEMO_DICT)) 
            && BillingProducts.checkNetworkAvailable(owner.owner.fragment.getActivity())) {
                DownloadManager.getInstance().startDownload(owner.item, DictType.DEMO_DICT);
                ProductLauncher.setLastProduct(owner.item);
        }
    }
}
