/*
 * Panel open-button handler that launches the full dictionary when it is in assets or downloaded.
 * Otherwise it defers to the panel's onPrimaryAction, which for ProductFragmentPanel is a view
 * refresh.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
  final ProductPanel holder;

  OpenClickListener(ProductPanel listener) {
    holder = listener;
  }

  @Override
  public final void onClick(View v) {
    final DictStatus currentStatus = DownloadManager.getInstance()
              .getStatus(holder.product, DictType.DICT);
    if (currentStatus == DictStatus.ASSETS
      || currentStatus == DictStatus.DOWNLOADED)
      ProductLauncher.launchProduct(
        holder.activity, holder.product, currentStatus);
    else
      holder.onPrimaryAction();
  }
}
