/*
 * Runs when the user confirms the demo download prompt. Once the storage, free-space and network
 * checks pass, it starts the product's DEMO_DICT download and records the product with
 * setLastProduct.
 */
package de.welbevex.woerterbuecher;

final class DemoDownloadTask implements Runnable
{
    /**
     * Menu action handler; owner.owner.item is the product chosen in the menu.
     */
    final ActionHandler owner;

    DemoDownloadTask(ActionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (BillingProducts
                    .checkStorageMounted(owner.owner.owner.fragment.getActivity()) &&
            BillingProducts.hasEnoughSpace(owner.owner.owner.fragment.getActivity(),
                                     DownloadManager.getRequiredSpace(owner.owner.item,
                                                                    DictType.DEMO_DICT)) &&
            BillingProducts.checkNetworkAvailable(owner.owner.owner.fragment.getActivity()))
        {
            DownloadManager.getInstance().startDownload(owner.owner.item, DictType.DEMO_DICT);
            ProductLauncher.setLastProduct(owner.owner.item);
        }
    }
}
