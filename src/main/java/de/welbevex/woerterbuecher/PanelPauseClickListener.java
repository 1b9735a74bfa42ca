/*
 * Panel pause-button handler that pauses the full dictionary download while it is DOWNLOADING. In
 * any other state it calls the panel's onPrimaryAction so the panel can follow the changed status.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

final class PanelPauseClickListener implements View.OnClickListener {
  final ProductPanel holder;

  PanelPauseClickListener(ProductPanel listener) {
    holder = listener;
  }

  @Override
  public final void onClick(View v) {
    final DictType type = DictType.DICT;
    final DictStatus currentStatus = DownloadManager.getInstance().
        getStatus(holder.product, type);
    if (currentStatus == DictStatus.DOWNLOADING)
      // download is stopped
      DownloadManager.getInstance().pauseDownload(holder.product, type);
    else
      holder.onPrimaryAction();
  }
}
