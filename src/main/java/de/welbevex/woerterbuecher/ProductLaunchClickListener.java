/*
 * The handler passes only ASSETS or DOWNLOADED to launchProduct, the two statuses its switch
 * accepts without throwing an IllegalArgumentException. Any other status leads to a fragment
 * refresh instead.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

/** Opens the full dictionary if it is available, otherwise refreshes the view. */
final class ProductLaunchClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  ProductLaunchClickListener(ProductFragment owner, Product2 prod) {
    fragment = owner;
    product = prod;
  }

  @Override
  public final void onClick(View v) {
    final DictStatus currentStatus = DownloadManager.getInstance().getStatus(
        product, DictType.DICT);
    if (currentStatus == DictStatus.ASSETS
        || currentStatus == DictStatus.DOWNLOADED)
      ProductLauncher.launchProduct(
          fragment.getActivity(), product, currentStatus);
    else
      fragment.updateView();
  }
}
