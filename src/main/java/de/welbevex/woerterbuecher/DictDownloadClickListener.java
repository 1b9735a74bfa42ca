/*
 * Click handler that starts downloading a product's full dictionary when it is missing, and
 * otherwise refreshes the fragment view.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class DictDownloadClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  DictDownloadClickListener(ProductFragment owner, Product2 prod) {
    fragment = owner;
    product = prod;
  }

  @Override
  public final void onClick(View v) {
    final DictStatus currentStatus = DownloadManager.getInstance().
        getStatus(product, DictType.DICT);
    if (currentStatus == DictStatus.MISSED) {
      // Storage, free space and network are checked in that order, and any failed check ends the
      // click without starting a download.
      if (!BillingProducts.checkStorageMounted(fragment.getActivity()))
        return;

      // The required size for the DICT type comes from DownloadManager and is fed to the
      // free-space check.
      final long size = DownloadManager.getRequiredSpace(
          product, DictType.DICT);
      if (!BillingProducts.hasEnoughSpace(
          fragment.getActivity(), size))
        return;

      if (!BillingProducts.checkNetworkAvailable(fragment.getActivity()))
        return;

      // download started
      DownloadManager.getInstance().startDownload(product, DictType.DICT);
    } else {
      fragment.updateView();
    }
  }
}
