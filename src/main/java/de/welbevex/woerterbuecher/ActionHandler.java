/*
 * Handles the choices from a product's item menu, each selected action identified by a string
 * resource id. It reaches the menu's product through owner.item and the list fragment through
 * owner.owner.fragment. Download actions go to the DownloadManager singleton after storage,
 * free-space and network checks, and launch actions go to ProductLauncher once the dictionary is
 * present. Whenever a product is not in the status an action expects, the fragment is refreshed
 * instead. Dismissing the menu clears the fragment's dialog field.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.dictionary.LaunchApplication;

final class ActionHandler implements ActionListener
{
    /**
     * Menu listener that supplies the selected product (item) and, through its own owner, the
     * fragment whose activity, adapter and dialog field are used here.
     */
    final ItemMenuClickListener owner;

    ActionHandler(ItemMenuClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onDismissed()
    {
        // Drops the fragment's reference to the menu dialog once it has closed.
        owner.owner.fragment.dialog = null;
    }

    @Override
    public final void onItemSelected(int action)
    {
        // Branches are tested in order; two of them compare against ids looked up by resource name
        // at runtime rather than compile-time R constants.
        if (action == R.string.enter_serial)
        {
            // Presets the serial dialog's first field with A1 followed by the getPrcId value of
            // the parent product when one exists, otherwise of the item itself.
            DialogUtils.showRegisterDialog(owner.owner.fragment.getActivity(), "A1" +
                                                                               DictType.DICT
                                                                               .getPrcId(
                                                                                       owner.item.parentProduct != null ?
                                                                                       owner.item
                                                                                               .parentProduct : owner.item));
        } else if (action == R.string.in_app_buy)
        {
            PurchaseLauncher.launchPurchase(owner.owner.fragment.getActivity(), owner.item);
        } else if (action == R.string.download)
        {
            // A download starts only when the item's full dictionary is MISSED; any other status
            // only refreshes the fragment.
            if (DownloadManager.getInstance().getStatus(owner.item, DictType.DICT) == DictStatus.MISSED)
            {
                // The && chain stops at the first failing check, so space is only measured once
                // storage is mounted, and the network is checked last.
                if (BillingProducts.checkStorageMounted(owner.owner.fragment.getActivity()) &&
                    BillingProducts.hasEnoughSpace(owner.owner.fragment.getActivity(),
                                             DownloadManager.getRequiredSpace(owner.item,
                                                                            DictType.DICT)) &&
                    BillingProducts.checkNetworkAvailable(owner.owner.fragment.getActivity()))
                {
                    DownloadManager.getInstance().startDownload(owner.item, DictType.DICT);
                }
            } else
            {
                owner.owner.fragment.refresh();
            }
        } else if (action == owner.owner.fragment.adapter.getContext().getResources()
                                                      .getIdentifier("download_print", "string",
                                                                     owner.owner.fragment.adapter
                                                                             .getContext()
                                                                             .getPackageName()))
        {
            // Same flow as the download branch, but applied to the parent product's full
            // dictionary.
            DictType kind = DictType.DICT;
            if (DownloadManager.getInstance().getStatus(owner.item.parentProduct, kind) ==
                DictStatus.MISSED)
            {
                if (BillingProducts.checkStorageMounted(owner.owner.fragment.getActivity()) &&
                    BillingProducts.hasEnoughSpace(owner.owner.fragment.getActivity(),
                                             DownloadManager.getRequiredSpace(owner.item.parentProduct,
                                                                            kind)) &&
                    BillingProducts.checkNetworkAvailable(owner.owner.fragment.getActivity()))
                {
                    DownloadManager.getInstance().startDownload(owner.item.parentProduct, kind);
                }
            } else
            {
                owner.owner.fragment.refresh();
            }
        } else if (action == R.string.launch_app)
        {
            // Launching needs the dictionary to be bundled as ASSETS or already DOWNLOADED, and
            // that status is passed to launchProduct.
            DictStatus status =
                    DownloadManager.getInstance().getStatus(owner.item, DictType.DICT);
            if (status == DictStatus.ASSETS || status == DictStatus.DOWNLOADED)
            {
                ProductLauncher.launchProduct(owner.owner.fragment.getActivity(), owner.item,
                                              status);
            } else
            {
                owner.owner.fragment.refresh();
            }
        } else if (action == owner.owner.fragment.adapter.getContext().getResources()
                                                      .getIdentifier("open_print", "string",
                                                                     owner.owner.fragment.adapter
                                                                             .getContext()
                                                                             .getPackageName()))
        {
            // Same check as launch_app, applied to the parent product.
            DictStatus status = DownloadManager.getInstance().getStatus(owner.item.parentProduct,
                                                                DictType.DICT);
            if (status == DictStatus.ASSETS || status == DictStatus.DOWNLOADED)
            {
                ProductLauncher.launchProduct(owner.owner.fragment.getActivity(),
                                              owner.item.parentProduct, status);
            } else
            {
                owner.owner.fragment.refresh();
            }
        } else if (action == R.string.stop_downloading)
        {
            Product2 product = owner.item;
            DictType kind;
            // Picks which download to cancel: the full dictionary if the product is already
            // purchased or is purchasable, otherwise its demo dictionary. For example, an
            // unpurchased, non-purchasable item gives DEMO_DICT, so only its demo download is
            // checked.
            if (BuyStateManager.checkPurchase(LaunchApplication.getInstance(), product) ||
                owner.item.isPurchasable())
            {
                kind = DictType.DICT;
            } else
            {
                kind = DictType.DEMO_DICT;
            }
            if (DownloadManager.getInstance().getStatus(owner.item, kind) == DictStatus.DOWNLOADING)
            {
                DownloadManager.getInstance().cancelDownload(owner.item, kind);
            } else
            {
                owner.owner.fragment.refresh();
            }
            // Runs whatever happened above, so a running download of the parent product's full
            // dictionary is cancelled as well.
            if (owner.item.parentProduct != null &&
                DownloadManager.getInstance().getStatus(owner.item.parentProduct,
                                               DictType.DICT) == DictStatus.DOWNLOADING)
            {
                DownloadManager.getInstance().cancelDownload(owner.item.parentProduct, DictType.DICT);
            }
        } else if (action == R.string.launch_app_demo)
        {
            // Demo launch checks the DEMO_DICT status. If the demo is present it is launched; if
            // it is MISSED the user is asked first, and the yes button runs DemoDownloadTask; any
            // other status refreshes the fragment.
            DictStatus status =
                    DownloadManager.getInstance().getStatus(owner.item, DictType.DEMO_DICT);
            if (status == DictStatus.ASSETS || status == DictStatus.DOWNLOADED)
            {
                ProductLauncher.launchProduct(owner.owner.fragment.getActivity(), owner.item,
                                              status);
            } else if (status == DictStatus.MISSED)
            {
                DialogUtils.showYesNoDialog(owner.owner.fragment.getActivity(),
                                            owner.owner.fragment.getString(
                                                    R.string.need_download_base_before_continue),
                                            new DemoDownloadTask(this));
            } else
            {
                owner.owner.fragment.refresh();
            }
        } else if (action == R.string.show_product_info)
        {
            // Opens the product through ProductLauncher.openProduct without checking any download
            // status.
            ProductLauncher.openProduct(owner.owner.fragment.getActivity(), owner.item);
        }
    }
}
