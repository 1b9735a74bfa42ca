/*
 * Panel download-button handler that starts the full dictionary download when its status is
 * MISSED, and otherwise calls the panel's onPrimaryAction.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

/** Starts the download of the full dictionary if it is missing. */
final class PanelDownloadClickListener implements View.OnClickListener {
  final ProductPanel holder;

  PanelDownloadClickListener(ProductPanel listener) {
    holder = listener;
  }

  @Override
  public final void onClick(View v) {
    final DictType type = DictType.DICT;
    if (DownloadManager.getInstance().getStatus(
        holder.product, type) == DictStatus.MISSED) {
      // Mounted storage, enough space for the required size and an available network are each
      // checked with an early return, so startDownload runs only after all three pass.
      if (!BillingProducts.checkStorageMounted(holder.activity))
        return;

      final long size = DownloadManager.getRequiredSpace(
          holder.product, type);
      if (!BillingProducts.hasEnoughSpace(
          holder.activity, size))
        return;

      if (!BillingProducts.checkNetworkAvailable(holder.activity))
        return;

      // download started
      DownloadManager.getInstance().startDownload(holder.product, type);
    } else {
      holder.onPrimaryAction();
    }
  }
}
