/*
 * Shared base for a product's control panel. The constructor looks up the code, open, download and
 * pause buttons, the status texts and the progress bar in the given body view, and bindListeners
 * attaches their click listeners. Subclasses supply onPrimaryAction as the fallback those
 * listeners call. updateState picks the views to show from the purchase state and the DICT
 * download status, and it only ever sets views visible, so anything it should not show stays
 * hidden only because hideAll ran first.
 */
package de.welbevex.woerterbuecher;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Panel with the code, open, download and pause controls of a product.
 */
abstract class ProductPanel {
  final FragmentActivity activity;
  final Product2 product;
  final View view;

  final Button codeButton;
  final Button openButton;
  final Button downloadButton;
  final Button pauseButton;
  final TextView leftStatus;
  final TextView rightStatus;
  final ProgressBar progressBar;


  ProductPanel(FragmentActivity act, Product2 compoundProduct,
      View body) {
    activity = act;
    product = compoundProduct;
    view = body;

    // wire up views
    codeButton = (Button) view.findViewById(R.id.code);
    openButton = (Button) view.findViewById(R.id.open);
    // An optional open_print string overrides the button label. getIdentifier returns 0 when that
    // resource is absent, which leaves the layout's text in place.
    int idOpen = act.getResources().getIdentifier(
        "open_print", "string", act.getPackageName());
    if (idOpen != 0)
      openButton.setText(idOpen);
    downloadButton = (Button) view.findViewById(R.id.download);
    // The download label gets the same optional override through a download_print string.
    int idDownload = act.getResources().getIdentifier(
        "download_print", "string", act.getPackageName());
    if (idDownload != 0)
      downloadButton.setText(idDownload);
    pauseButton = (Button) view.findViewById(R.id.pause);
    leftStatus = (TextView) view.findViewById(R.id.status_left);
    rightStatus = (TextView) view.findViewById(R.id.status_right);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
  }

  private void showView(View... v) {
    for (View o : v)
      o.setVisibility(View.VISIBLE);
    // The panel root is made visible as well, undoing the GONE that hideAll set.
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Called by the buttons when they cannot act on the current state.
   */
  abstract void onPrimaryAction();

  /** Prepare the panel U.I. for the following state updates. */
  final void hideAll() {
    view.setVisibility(View.GONE);

    codeButton.setVisibility(View.GONE);
    openButton.setVisibility(View.GONE);
    downloadButton.setVisibility(View.GONE);
    pauseButton.setVisibility(View.GONE);
    leftStatus.setVisibility(View.GONE);
    rightStatus.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Returns this so that construction and binding can be chained.
   */
  final ProductPanel bindListeners() {
    codeButton.setOnClickListener(new CodeClickListener(this));
    openButton.setOnClickListener(new OpenClickListener(this));
    downloadButton.setOnClickListener(new PanelDownloadClickListener(this));
    pauseButton.setOnClickListener(new PanelPauseClickListener(this));
    return this;
  }

  /**
   * Makes the parts of the panel visible that fit the product's
   * current purchase and download state.
   */
  final void updateState() {
    // A null product leaves everything as hideAll left it.
    if (null == product)
      return;

    // not bought yet: offer entering a registration code
    if (!BuyStateManager.checkPurchase(LaunchApplication.getInstance(), product)) {
      // An unbought product shows only the code button, whatever its download status.
      showView(codeButton);
      return;
    }

    DictStatus status = DownloadManager.getInstance().getStatus(
            product, DictType.DICT);
    switch (status) {
    default:
      // Any status other than the four handled ones throws.
      throw new IllegalArgumentException();
    case ASSETS:
    case DOWNLOADED:
      showView(openButton);
      break;
    case MISSED:
      showView(downloadButton);
      break;
    case DOWNLOADING:
      final DownloadInfo downloadInfo = DownloadManager.getInstance().
          getDownloadInfo(product, DictType.DICT);
      // With usable sizes the left text reads current of total and the right text shows a
      // percentage. For example, 3 MB of 12 MB gives 0.25 * 100 = 25%, truncated by the int cast.
      if (DownloadInfo.canShowProgress(downloadInfo)) {
        final String progress = activity.getString(
            R.string.download_size_of,
            BillingProducts.formatFileSize(downloadInfo.currentBytes),
            BillingProducts.formatFileSize(downloadInfo.request.fileSize));
        leftStatus.setText(progress);
        int percentage = (int)(
            ((float) downloadInfo.currentBytes) /
            ((float) downloadInfo.request.fileSize)
                * 100.0f);
        rightStatus.setText(percentage + "%");
        showView(rightStatus);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(percentage);
      } else {
        // Without usable progress data the bar spins indeterminately and the right status stays
        // hidden.
        leftStatus.setText(R.string.downloading);
        progressBar.setIndeterminate(true);
      }
      showView(leftStatus, progressBar, pauseButton);
      break;
    }
  }

}
