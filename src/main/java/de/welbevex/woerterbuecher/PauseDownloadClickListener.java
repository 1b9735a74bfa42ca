/*
 * Fragment pause handler that pauses whichever dictionary, full or demo, is being downloaded for
 * the product, and refreshes the view otherwise.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

final class PauseDownloadClickListener implements View.OnClickListener {
  final ProductFragment fragment;
  final Product2 product;

  PauseDownloadClickListener(ProductFragment owner, Product2 prod) {
    fragment = owner;
    product = prod;
  }

  @Override
  public final void onClick(View v) {
    // determine if base or demo is waiting for download
    DictType type;
    // The full dictionary is chosen when the product is bought or purchasable, the same rule
    // ProductLauncher.launchProduct uses. Otherwise the demo is assumed.
    if (BuyStateManager.checkPurchase(
        LaunchApplication.getInstance(), product)
        || product.isPurchasable())
      type = DictType.DICT;
    else
      type = DictType.DEMO_DICT;

    final DictStatus currentStatus = DownloadManager.getInstance().
        getStatus(product, type);
    if (currentStatus == DictStatus.DOWNLOADING)
      // download is stopped
      DownloadManager.getInstance().pauseDownload(product, type);
    else
      fragment.updateView();
  }
}
