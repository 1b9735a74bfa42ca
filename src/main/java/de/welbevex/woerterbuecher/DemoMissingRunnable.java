package de.welbevex.woerterbuecher;

/** Starts the missing demo dictionary download after the user agreed. */
final class DemoMissingRunnable implements Runnable {
  final DemoClickListener holder;

  DemoMissingRunnable(DemoClickListener listener) {
    holder = listener;
  }

  @Override
  public final void run() {
    // Download starts only when storage, free space and network checks all pass; each check
    // handles its own failure.
    if (BillingProducts.checkStorageMounted(holder.fragment.getActivity())
        && BillingProducts.hasEnoughSpace(holder.fragment.getActivity(),
            DownloadManager.getRequiredSpace(holder.product, DictType.DEMO_DICT))
        && BillingProducts.checkNetworkAvailable(holder.fragment.getActivity())) {

      DownloadManager.getInstance().startDownload(
          holder.product, DictType.DEMO_DICT);
      // Remembered so the product can be matched once its download completes.
      ProductLauncher.setLastProduct(holder.product);
    }
  }
}
