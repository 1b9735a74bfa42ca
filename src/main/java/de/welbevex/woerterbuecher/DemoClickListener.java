/*
 * Click handler for a product's demo dictionary that launches it, offers to download the base
 * first, or refreshes the fragment, depending on the demo's download status.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class DemoClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  DemoClickListener(ProductFragment owner, Product2 compoundProduct) {
    fragment = owner;
    product = compoundProduct;
  }

  @Override
  public final void onClick(View v) {
    // open
    final DictStatus currentStatus = DownloadManager.getInstance().getStatus(
        product, DictType.DEMO_DICT);
    // ASSETS and DOWNLOADED are the only statuses launchProduct accepts. MISSED asks first and
    // downloads through a DemoMissingRunnable on yes, and any other status only refreshes the
    // view.
    if (currentStatus == DictStatus.ASSETS
        || currentStatus == DictStatus.DOWNLOADED)
      ProductLauncher.launchProduct(
          fragment.getActivity(), product, currentStatus);

    // prompt to download base dictionary
    else if (currentStatus == DictStatus.MISSED)
      DialogUtils.showYesNoDialog(
          fragment.getActivity(),
          fragment.getString(R.string.need_download_base_before_continue),
          new DemoMissingRunnable(this));
    else
      fragment.updateView();
  }
}
