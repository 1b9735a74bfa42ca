/*
 * Detail screen for one dictionary product. bindProduct stores the product, wires each button to
 * its click listener and fills the name, icon and description. updateView then works out which
 * buttons, download progress, promo text and tags to show from purchase, trial and download state.
 * The fragment joins the license, product list, restore, buy, trial, media and download notifiers
 * in onStart and leaves them in onDestroy, and most callbacks just call updateView again. Download
 * state changes also trigger an automatic launch after a successful download, and an error dialog
 * with a retry action after a failure.
 */
package de.welbevex.woerterbuecher;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.dictionary.AppSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class ProductFragment
        extends Fragment
        implements ProductSelectionListener, CompletionCallback, TrialListener, RestoreCallback, MediaListener,
        ProductListListener, DownloadCallback {

    // region Data

    Product2 product;
    /**
     * Holds the last download error dialog, so that a new error can dismiss it before showing its
     * own.
     */
    AlertDialog    errorDialog;

    // endregion

    // region Views

    private Button      enterCodeButton, buyButton, launchButton, launchDemoButton, downloadButton, pauseButton;
    private ProgressBar progressBar;
    private TextView    statusLeftView, statusRightView;
    /**
     * Panel for the parent product's print items, built in bindProduct; updateView hides it and
     * then lets it set its own state.
     */
    private ProductPanel printHelper;

    // endregion

    // region View callbacks

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so layout_* attributes on the layout's root are ignored; all
        // view lookups happen later in bindProduct, which needs this view to exist.
        return inflater.inflate(R.layout.mproduct_view, null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears ProductLauncher's remembered product; onDownloadChanged launches a product
        // automatically only when clearLastProductIf accepts it.
        ProductLauncher.clearLastProduct();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Compares, by reference, a Boolean built from the trial flag with the Boolean that
        // updateView stored as the root view's tag, and re-renders when they differ.
        if (Boolean.valueOf(TrialManager.getInstance().isInTrialPeriod()) != getView().getTag()) {
            updateView();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Leaves the same notifiers joined in onStart, and also cancels BuyFlow's current
        // purchase.
        LicenseManager.getInstance().removeListener(this);
        ProductListNotifier.getInstance().removeListener(this);
        RestoreManager.getInstance().removeListener(this);
        BuyFlow.getInstance().removeListener(this);
        BuyFlow.getInstance().cancelPurchase();
        TrialManager.getInstance().removeListener(this);
        MediaMountWatcher.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Joins each notifier whose callback below re-renders the view; the matching removals are
        // in onDestroy.
        LicenseManager.getInstance().addListener(this);
        ProductListNotifier.getInstance().addListener(this);
        RestoreManager.getInstance().addListener(this);
        BuyFlow.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        MediaMountWatcher.getInstance().addListener(this);
        DownloadManager.getInstance().addListener(this);
    }

    // endregion

    // region ProductSelectionListener

    @Override
    public final void onProductChanged(final Product2 product)
    {
        // Ignores the passed product and re-renders the one already bound.
        updateView();
    }

    // endregion

    // region Finish callback

    @Override
    public final void onFinished()
    {
        updateView();
    }

    // endregion

    // region Restore callback

    @Override
    public final void onRestoreComplete(final ArrayList installed, final ArrayList updates)
    {
        // Refreshes only when this fragment's product is among the restored installs or updates;
        // contains is used, so Product2's equals decides the match.
        if (installed.contains(product) || updates.contains(product)) {
            updateView();
        }
    }

    // endregion

    // region Product list callback

    @Override
    public final void onProductListChanged(final LinkedList list)
    {
        updateView();
    }

    // endregion

    // region Completion callback

    @Override
    public final void onComplete()
    {
        updateView();
    }

    // endregion

    // region Trial callback

    @Override
    public final void onTrialChanged()
    {
        updateView();
    }

    // endregion

    // region Media callback

    @Override
    public final void onMediaChanged()
    {
        updateView();
    }

    // endregion

    // region Binding

    final void bindProduct(final Product2 product)
    {
        // Must run after onCreateView, because every lookup goes through getView(); updateView
        // dereferences the fields set here, so it must not run before the first bind.
        this.product = product;

        // Remembers the shown product id under key "lvp" in the ProductState preferences; commit()
        // writes synchronously on the calling thread.
        CatalogPrefs.getPreferences(getActivity(), CatalogPrefs.ProductState).edit().putString("lvp", product.productId).commit();

        enterCodeButton = (Button) getView().findViewById(R.id.enter_code);
        // Each listener gets this fragment and the product, so rebinding replaces every listener
        // with one for the new product.
        enterCodeButton.setOnClickListener(new ProductEnterCodeClickListener(this, product));

        buyButton = (Button) getView().findViewById(R.id.buy);
        buyButton.setOnClickListener(new ProductBuyClickListener(this, product));

        launchButton = (Button) getView().findViewById(R.id.launch_app);
        launchButton.setOnClickListener(new ProductLaunchClickListener(this, product));

        launchDemoButton = (Button) getView().findViewById(R.id.launch_app_demo);
        launchDemoButton.setOnClickListener(new DemoClickListener(this, product));

        downloadButton = (Button) getView().findViewById(R.id.download);
        downloadButton.setOnClickListener(new DictDownloadClickListener(this, product));

        pauseButton = (Button) getView().findViewById(R.id.pause);
        pauseButton.setOnClickListener(new PauseDownloadClickListener(this, product));

        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        statusLeftView = (TextView) getView().findViewById(R.id.status_left);
        statusRightView = (TextView) getView().findViewById(R.id.status_right);

        // The print panel is built for the parent product, not the product itself, and starts with
        // everything hidden.
        printHelper = new ProductFragmentPanel(this, getActivity(), product.parentProduct, getView().findViewById(R.id.print));
        printHelper.bindListeners().hideAll();

        // Resets scrolling so that a newly bound product is shown from the top.
        getView().findViewById(R.id.scroll).scrollTo(0, 0);

        final TextView productName = (TextView) getView().findViewById(R.id.name);
        if (product.isNew && AppSettings.getInstance().isAdsHidden()) {
            // Concatenation turns the parsed name into a plain String, which drops any HTML
            // styling. The ImageSpan then covers the '$' between the two spaces: "Abc" gives "Abc
            // $ ", of length 6, with a span from index 4 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(product.getName()) + " $ ");
            builder.setSpan(new ImageSpan(getActivity(), AppSettings.getInstance().getNewTagIcon(getActivity(), getResources()), ImageSpan.ALIGN_BASELINE),
                            builder.length() - 2, builder.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            productName.setText(builder);
        } else {
            // When ads are not hidden, updateView shows the new marker as the tag_new image
            // instead.
            productName.setText(Html.fromHtml(product.getName()));
        }

        final ImageView icon = (ImageView) getView().findViewById(R.id.icon);
        icon.setImageResource(product.getIconResId(getResources(), getActivity().getPackageName()));

        ((TextView) getView().findViewById(R.id.description)).setText(Html.fromHtml(product.getDescription()));

        updateView();
    }

    // endregion

    // region Update

    public final void updateView()
    {
        // Saved first, so onResume can tell whether the trial state changed since this rendering.
        getView().setTag(TrialManager.getInstance().isInTrialPeriod());

        // Everything starts hidden and each section below reveals only what applies, so no control
        // from an earlier state stays visible.
        enterCodeButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        launchButton.setVisibility(View.GONE);
        launchDemoButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        ((View) downloadButton.getParent()).setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusLeftView.setVisibility(View.GONE);
        statusRightView.setVisibility(View.GONE);
        printHelper.hideAll();

        // Dict product states
        final DictType dictType;
        // A purchased or still purchasable product uses the full dictionary; otherwise only the
        // demo dictionary is considered.
        if (PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product) || product.isPurchasable()) {
            dictType = DictType.DICT;
        } else {
            dictType = DictType.DEMO_DICT;
        }
        final DictStatus status = DownloadManager.getInstance().getStatus(product, dictType);
        switch (dictType) {
            case DEMO_DICT:
                // Any status other than the handled cases throws IllegalArgumentException, and so
                // do the DICT switch and the outer switch.
                switch (status) {
                    case MISSED:
                    case ASSETS:
                    case DOWNLOADED:
                        // In demo mode, a ready or missing demo shows only the demo button, and
                        // only if trying is enabled for the product; no download is offered.
                        if (BaseFlags.isTryEnabled(product)) {
                            launchDemoButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case DOWNLOADING:
                        final DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(product, dictType);
                        if (DownloadInfo.canShowProgress(info)) {
                            statusLeftView.setText(getString(R.string.download_size_of, BillingProducts.formatFileSize(info.currentBytes), BillingProducts
                                            .formatFileSize(info.request.fileSize)));
                            // Float division, then truncation to a whole percent: 2,500,000 of
                            // 10,000,000 bytes gives 25. canShowProgress decides whether this is
                            // tried; otherwise the bar is indeterminate.
                            int progress = (int) (((float) info.currentBytes / info.request.fileSize) * 100);
                            statusRightView.setText(progress + "%");
                            statusRightView.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(progress);
                        } else {
                            statusLeftView.setText(R.string.downloading);
                            progressBar.setIndeterminate(true);
                        }
                        statusLeftView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.VISIBLE);
                        ((View) pauseButton.getParent()).setVisibility(View.VISIBLE);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            case DICT:
                // If the full dictionary is on disk or in assets, the launch button shows; if it
                // is missing, the download button and its container show; while downloading, the
                // same progress display as the demo branch shows.
                switch (status) {
                    case DOWNLOADED:
                    case ASSETS:
                        launchButton.setVisibility(View.VISIBLE);
                        break;
                    case MISSED:
                        downloadButton.setVisibility(View.VISIBLE);
                        ((View) downloadButton.getParent()).setVisibility(View.VISIBLE);
                        break;
                    case DOWNLOADING:
                        final DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(product, dictType);
                        if (DownloadInfo.canShowProgress(info)) {
                            statusLeftView.setText(getString(R.string.download_size_of, BillingProducts.formatFileSize(info.currentBytes), BillingProducts
                                            .formatFileSize(info.request.fileSize)));
                            int progress = (int) (((float) info.currentBytes / info.request.fileSize) * 100);
                            statusRightView.setText(progress + "%");
                            statusRightView.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(progress);
                        } else {
                            statusLeftView.setText(R.string.downloading);
                            progressBar.setIndeterminate(true);
                        }
                        statusLeftView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.VISIBLE);
                        ((View) pauseButton.getParent()).setVisibility(View.VISIBLE);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Print product states
        printHelper.updateState();

        // Trial text
        final TextView promo = (TextView) getView().findViewById(R.id.promo);
        // The promo with the trial end date appears only for purchasable products.
        if (product.isPurchasable()) {
            promo.setText(AppSettings.getInstance().getFreeUntilSpecText(getResources(), TrialManager.getInstance().getTrialEnd()));
            promo.setVisibility(View.VISIBLE);
        } else {
            promo.setVisibility(View.GONE);
        }

        // Tags
        final View tags = getView().findViewById(R.id.tags);
        // The tags row stays hidden unless the discount, new or bestseller section below reveals
        // it.
        tags.setVisibility(View.GONE);

        final TextView discountText = (TextView) tags.findViewById(R.id.tag_discount_text);
        discountText.setVisibility(View.GONE);
        final ImageView discountImage = (ImageView) tags.findViewById(R.id.tag_discount_image);
        discountImage.setVisibility(View.GONE);
        // Buy button
        if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product)) {
            // The enter-code and buy controls appear only while the product is not purchased, each
            // behind its own flag.
            if (BaseFlags.isExtraEnterCodeEnabled(product)) {
                enterCodeButton.setVisibility(View.VISIBLE);
            }

            if (BaseFlags.isBuyEnabled(product)) {
                final PriceComparison comparison = PurchaseStatus.getPriceComparison(getActivity(), product);
                // A positive discount puts the strikethrough price text on the button. AppSettings
                // decides whether a "-N%" label (30 gives "-30%") or the discount image is shown.
                if (comparison.discount > 0) {
                    buyButton.setText(BillingProducts.buildStrikethroughText(comparison));
                    if (AppSettings.getInstance().showDiscountText()) {
                        discountText.setText("-" + comparison.discount + "%");
                        discountText.setVisibility(View.VISIBLE);
                    } else {
                        // The drawable is looked up by name only while the image view is still
                        // empty, so later renders reuse it.
                        if (discountImage.getDrawable() == null) {
                            discountImage.setImageResource(getResources().getIdentifier("tag_discount", "drawable", getActivity().getPackageName()));
                        }
                        discountImage.setVisibility(View.VISIBLE);
                    }
                    tags.setVisibility(View.VISIBLE);
                } else {
                    // Without a discount, the label is the price text, or the generic buy string
                    // when the price is the Price.ZERO instance (compared by reference).
                    buyButton.setText(comparison.price == Price.ZERO
                            ? getString(R.string.in_app_buy)
                            : comparison.price.text);
                }
                buyButton.setVisibility(View.VISIBLE);
            }
        }

        // New tag
        final ImageView newImage = (ImageView) tags.findViewById(R.id.tag_new);
        newImage.setVisibility(View.GONE);
        // Mirror of the name suffix in bindProduct: the new tag image is used only when ads are
        // not hidden.
        if (product.isNew && !AppSettings.getInstance().isAdsHidden()) {
            newImage.setImageResource(AppSettings.getInstance().getNewTagIcon(getActivity(), getResources()));
            newImage.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }

        // Bestseller tag
        final View bestsellerImage = tags.findViewById(R.id.tag_bestseller);
        bestsellerImage.setVisibility(View.GONE);
        // Bestseller status is checked against the device's current default locale.
        if (AppSettings.getInstance().isBestsellerEnabled() && product.isBestsellerFor(Locale.getDefault())) {
            bestsellerImage.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }
    }

    // endregion

    // region Download callback

    @Override
    public void onDownloadChanged(final DownloadInfo info, final DownloadListener.Type type)
    {
        // The request metadata carries the product under "product"; the view refreshes when the
        // download belongs to this product or to its parent.
        final Product2 p = (Product2) info.request.meta.get("product");
        if (product == p || product.parentProduct == p) {
            updateView();
        }

        // Only STATE events go on to the launch and error handling; other event types stop after
        // the refresh above.
        if (type == DownloadListener.Type.STATE) {
            String message = null;

            switch (info.status) {
                case CONNECTING:
                case DOWNLOADING:
                    // Active states refresh again and return, skipping the launch-clearing and
                    // dialog steps below; PAUSED and CANCELED return without either.
                    updateView();
                    return;
                case PAUSED:
                case CANCELED:
                    return;
                case SUCCESSFULL:
                    // The automatic launch applies only to dictionary downloads, with the
                    // dictionary kind worked out for the downloaded product just as updateView
                    // does.
                    if (info.request.meta.get("type") == DictType.DEMO_DICT || info.request.meta.get("type") == DictType.DICT) {
                        final DictType dictType;
                        if (PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), p) || p.isPurchasable()) {
                            dictType = DictType.DICT;
                        } else {
                            dictType = DictType.DEMO_DICT;
                        }
                        DictStatus status = DownloadManager.getInstance().getStatus(p, dictType);
                        // The product is launched only if its dictionary is now DOWNLOADED and
                        // ProductLauncher's clearLastProductIf returns true for it.
                        if (status == DictStatus.DOWNLOADED) {
                            if (ProductLauncher.clearLastProductIf(p)) {
                                ProductLauncher.launchProduct(getActivity(), p, status);
                            }
                        }
                    }
                    break;
                // Each failure status picks a message; any status not listed throws
                // IllegalArgumentException.
                case FILE_ERROR:
                    message = getString(R.string.cant_download_base_fs_error);
                    break;
                case NETWORK_UNAVAILABLE:
                case HTTP_DATA_ERROR:
                    message = getString(R.string.cant_download_base_check_network);
                    break;
                case HTTP_CODE_503_UNAVAILABLE:
                case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
                case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
                case HTTP_CODE_all_UNHANDLED_OTHER:
                case HTTP_CODE_500_INTERNAL_ERROR:
                case HTTP_CANNOT_RESUME:
                case TOO_MANY_REDIRECTS:
                    message = getString(R.string.cant_download_base_try_later);
                    break;
                case STORAGE_NOT_FOUND:
                    message = getString(R.string.cant_download_base_ext_storage_not_accessible);
                    break;
                case STORAGE_INSUFFICIENT_SPACE:
                    message = getString(R.string.cant_download_base_ext_storage_unsufficient_space);
                    break;
                case UNKNOWN_ERROR:
                    message = getString(R.string.cant_download_base);
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // While this fragment is in the foreground, any pending launch is dropped once the
            // download has ended.
            if (isResumed()) {
                ProductLauncher.clearLastProduct();
            }

            // A dialog appears only for failures, and only if info.consume() returns true. An open
            // error dialog is dismissed first, and the new one carries a DownloadStartTask for
            // this info.
            if (message != null && info.consume()) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                errorDialog = DialogUtils.showErrorDialog(getActivity(), message, new DownloadStartTask(this, info));
                errorDialog.setOnDismissListener(new ErrorDialogDismissListener(this));
            }
        }
    }

    // endregion

    // region InApp handlers

    static void forwardActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        // Needs no fragment instance; it only passes the three values on to the BuyFlow singleton.
        BuyFlow.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    // endregion
}
