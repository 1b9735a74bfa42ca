package de.welbevex.woerterbuecher;

import android.view.View;

/** Starts the download of the full dictionary if it is missing. */
final class DownloadClickListener2 implements View.OnClickListener {
  final ProductPanel holder;

  DownloadClickListener2(ProductPanel listener) {
    holder = listener;
  }

  @Override
  public final void onClick(View v) {
    final DictType type = DictType.DICT;
    if (DownloadManager.getInstance().getStatus(
        holder.product, type) == DictStatus.MISSED) {
      // Checks stop at the first failure without notifying the panel.
      if (!AppUtils.checkStorageMounted(holder.activity))
        return;

      final String file = DownloadManager.getFilePath(
          holder.product, type);
      if (!AppUtils.isSystemPackage(
          holder.activity, file))
        return;

      if (!AppUtils.checkNetworkAvailable(holder.activity))
        return;

      // download started
      DownloadManager.getInstance().startDownload(holder.product, type);
    } else {
      holder.onPrimaryAction();
    }
  }
}
