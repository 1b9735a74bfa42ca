/*
 * Binds each catalog entry to a list row. Placeholder entries get a one-line language header. Real
 * products get an icon, a name, promo text, tags and a print panel, plus either a state label in
 * two-pane mode or action buttons in single-pane mode. Which controls appear depends on two
 * things: whether the full or the demo dictionary applies, and that dictionary's status from the
 * DownloadManager singleton. Each bind creates new listener objects for the buttons, and these
 * reach back through this adapter's fragment field to the activity, list and refresh logic.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.dictionary.AppSettings;

import java.util.List;
import java.util.Locale;

/**
 * Main Catalog adapter. Generates views for every product
 */
final class CatalogAdapter extends ArrayAdapter {
    /**
     * Host fragment. The click listeners reach its activity, list view, adapter, catalogListener
     * and refreshList through this field.
     */
    final CatalogFragment fragment;
    /**
     * Resources used only to turn a language code into the string id of its display name.
     */
    final Resources resources;
    private LayoutInflater inflater;
    /**
     * These row controls are reassigned on every getView call for a product row, so they always
     * refer to the row bound most recently, not to any particular product.
     */
    private TextView stateText;
    private Button enterCodeButton;
    private Button buyButton;
    /**
     * Print panel for the parent product of the row bound most recently; a new one replaces it on
     * each product bind.
     */
    private ProductPanel printHelper;
    private Button launchAppButton;
    private Button launchAppDemoButton;
    private Button downloadButton;
    private Button pauseButton;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView statusLeftText;
    private TextView statusRightText;
    private View buttonsContainer;

    /**
     * List elements must be Product2 instances, because getView casts every item it fetches.
     */
    CatalogAdapter(CatalogFragment fragment, Context context, List list, Resources resources) {
        super(context, R.layout.mcatalog_item, list);
        this.fragment = fragment;
        this.resources = resources;
        // The fragment must already be attached here: getActivity() has to return an activity, or
        // this line fails.
        this.inflater = fragment.getActivity().getLayoutInflater();
    }

    /**
     * Get View for the product
     * Creates an entire layout for product and returns view from it
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Each position resolves to a Product2. Placeholder subclasses take the header branch and
        // everything else takes the product branch.
        Product2 product = (Product2) getItem(position);
        if (product instanceof ProductPlaceholder) {
            // Placeholder item: show a "not found" row or a "results for language" row
            if ("lang_not_found".equals(product.productId)) {
                // Placeholder rows are always inflated anew and never take over the recycled view
                // passed in.
                view = inflater.inflate(R.layout.mcatalog_item_lang_not_found, parent, false);
            } else {
                view = inflater.inflate(R.layout.mcatalog_item_lang_found_for, parent, false);
                String langStringId;
                // The source language wins when it is set. For example, a null source and target
                // "de" give the header for "de", and "_all_languages" uses the all-languages
                // string instead of a per-language lookup.
                if (product.fromLanguage != null) {
                    langStringId = product.fromLanguage;
                } else {
                    langStringId = product.toLanguage;
                }

                ((TextView) view.findViewById(android.R.id.text1)).setText(fragment.getString(R.string.lang_results, 
                    fragment.getString("_all_languages".equals(langStringId) ? R.string.lang_all 
                        : BillingProducts.getLangStringId(resources, langStringId))));
            }
        } else {            
            // Set product icon
            if (view == null || view.findViewById(R.id.icon) == null) {
                // A recycled view is reused only if it contains an icon view. Anything else,
                // including null, is replaced by a newly inflated product row.
                view = inflater.inflate(R.layout.mcatalog_item, parent, false);
            }

            ((ImageView) view.findViewById(R.id.icon)).setImageResource(product.getIconResId(
                fragment.adapter.getContext().getResources(), 
                fragment.adapter.getContext().getPackageName()));

            // Set product name
            String productString = product.getName();

            TextView textView = (TextView) view.findViewById(R.id.name);
            // The name is rendered as HTML, while the accessibility description uses the plain
            // toString form of the product.
            textView.setText(Html.fromHtml(productString));
            textView.setContentDescription(product.toString());

            // Init popup menu
            view.findViewById(R.id.menu).setOnClickListener(new ItemMenuClickListener(this, product, view));

            // Hide all controls first
            stateText = ((TextView) view.findViewById(R.id.state));
            // Every control starts GONE because rows are recycled. Each branch below only switches
            // on what applies, so without this reset a control shown for a previous product would
            // stay visible on this one.
            stateText.setVisibility(View.GONE);
                
            enterCodeButton = ((Button) view.findViewById(R.id.enter_code));
            enterCodeButton.setVisibility(View.GONE);
                
            buyButton = ((Button) view.findViewById(R.id.buy));
            buyButton.setVisibility(View.GONE);
                
            launchAppButton = ((Button) view.findViewById(R.id.launch_app));
            launchAppButton.setVisibility(View.GONE);

            launchAppDemoButton = ((Button) view.findViewById(R.id.launch_app_demo));
            launchAppDemoButton.setVisibility(View.GONE);

            downloadButton = ((Button) view.findViewById(R.id.download));
            downloadButton.setVisibility(View.GONE);
            pauseButton = ((Button) view.findViewById(R.id.pause));
            pauseButton.setVisibility(View.GONE);
            progressContainer = view.findViewById(R.id.progressc);
            progressContainer.setVisibility(View.GONE);            
            progressBar = ((ProgressBar) view.findViewById(R.id.progress_bar));
            progressBar.setVisibility(View.GONE);            
            statusLeftText = ((TextView) view.findViewById(R.id.status_left));
            statusLeftText.setVisibility(View.GONE);            
            statusRightText = ((TextView) view.findViewById(R.id.status_right));
            statusRightText.setVisibility(View.GONE);                
            buttonsContainer = view.findViewById(R.id.buttonsc);
            buttonsContainer.setVisibility(View.GONE);

            View promoContainer = view.findViewById(R.id.promoc);
            TextView promoText = (TextView) promoContainer.findViewById(R.id.promo);
            promoContainer.setVisibility(View.GONE);

            // Promo lines are shown only for purchasable products. The first line goes to the
            // promo view, and a second line, when the returned array has one, goes to the extra
            // view.
            if (product.isPurchasable()) {
                String[] promo = AppSettings.getInstance()
                    .getFreeUntilLines(fragment.adapter.getContext().getResources(), TrialManager.getInstance().getTrialEnd());
                promoText.setText(promo[0]);

                if (promo.length > 1) {
                    promoText = (TextView) promoContainer.findViewById(R.id.promo_extra);
                    promoText.setText(promo[1]);
                }

                promoContainer.setVisibility(View.VISIBLE);
            }

            // Computed once per bind and reused by the discount tag, the two-pane state label and
            // the single-pane buy button text.
            PriceComparison priceComparison = PurchaseStatus.getPriceComparison(fragment.adapter.getContext(), product);
            View newTagContainer = view.findViewById(R.id.tags);
            // The tag strip starts hidden and becomes visible as soon as any one of the new,
            // bestseller or discount tags is shown.
            newTagContainer.setVisibility(View.GONE);

            ImageView newTag = (ImageView) newTagContainer.findViewById(R.id.tag_new);
            newTag.setVisibility(View.GONE);
            if (product.isNew) {
                newTag.setImageResource(AppSettings.getInstance()
                    .getNewTagIcon(fragment.adapter.getContext(), fragment.adapter.getContext().getResources()));
                newTag.setVisibility(View.VISIBLE);
                newTagContainer.setVisibility(View.VISIBLE);
            }

            View viewTagBestseller = newTagContainer.findViewById(R.id.tag_bestseller);
            viewTagBestseller.setVisibility(View.GONE);
            // Requires both the global bestseller setting and a bestseller flag on the product for
            // the device's default locale.
            if (AppSettings.getInstance().isBestsellerEnabled() && product.isBestsellerFor(Locale.getDefault())) {
                viewTagBestseller.setVisibility(View.VISIBLE);
                newTagContainer.setVisibility(View.VISIBLE);
            }

            // Load discount tag from textview/imageview
            TextView textViewDiscountText = (TextView) newTagContainer.findViewById(R.id.tag_discount_text);
            textViewDiscountText.setVisibility(View.GONE);
            ImageView imageViewDiscountImage = (ImageView) newTagContainer.findViewById(R.id.tag_discount_image);
            imageViewDiscountImage.setVisibility(View.GONE);
            // The discount tag appears only for unpurchased products with a positive discount. For
            // example, a discount of 30 gives the text "-30%", or the discount image when text
            // tags are switched off.
            if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product) 
                && priceComparison.discount > 0) {
                if (AppSettings.getInstance().showDiscountText()) {
                    textViewDiscountText.setText("-" + priceComparison.discount + "%");
                    textViewDiscountText.setVisibility(View.VISIBLE);
                } else {
                    // The image is looked up by resource name only while the view has no drawable
                    // yet, so a recycled row keeps the one it already holds.
                    if (imageViewDiscountImage.getDrawable() == null) {
                        imageViewDiscountImage.setImageResource(fragment.getResources().getIdentifier(
                            "tag_discount", "drawable", fragment.getActivity().getPackageName()));
                    }

                    imageViewDiscountImage.setVisibility(View.VISIBLE);
                }

                newTagContainer.setVisibility(View.VISIBLE);
            }

            // A fresh panel is bound on each call, then hidden until updateState in
            // single-pane mode.
            printHelper = new CatalogItemPanel(this, fragment.getActivity(), product.parentProduct, view.findViewById(R.id.print));
            printHelper.bindListeners().hideAll();
            // Two-pane rows show only a state label and mark the selected row in italics; the
            // action buttons are wired only in single-pane mode.
            if (LayoutUtils.isTwoPane()) {
                boolean checkPurchase = PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product);
                // The demo dictionary applies only when the product is neither purchased nor
                // purchasable. For example, an unpurchased but purchasable product still uses the
                // full dictionary.
                DictType dictType = (!checkPurchase && !product.isPurchasable() ? DictType.DEMO_DICT : DictType.DICT);
                DictStatus status = DownloadManager.getInstance().getStatus(product, dictType);
                // "Downloading" takes precedence over any price text. It shows when either this
                // product's dictionary or its parent's full dictionary is downloading.
                if (status == DictStatus.DOWNLOADING || (product.parentProduct != null
                    && DownloadManager.getInstance().getStatus(product.parentProduct, DictType.DICT) == DictStatus.DOWNLOADING)) {
                    // Lowercasing with a fixed locale keeps the result independent of the device
                    // locale's casing rules.
                    stateText.setText(fragment.adapter.getContext().getString(R.string.downloading).toLowerCase(Locale.ENGLISH));
                    stateText.setVisibility(View.VISIBLE);
                } else if (BaseFlags.isBuyEnabled(product)) {
                    boolean isProductPurchased = PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product);

                    if ( !isProductPurchased ) {
                        // A purchased parent product also counts as bought for this label.
                        if (product.parentProduct != null
                            && PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product.parentProduct)) {
                            stateText.setText(R.string.in_app_buyed);
                            stateText.setVisibility(View.VISIBLE);
                            stateText.setVisibility(View.VISIBLE);
                        } else {
                            // The label shows strikethrough text when discounted. Otherwise it
                            // shows the not-bought string when the price is the Price.ZERO
                            // instance (compared by identity), or else the price's own text.
                            stateText.setText((priceComparison.discount > 0 ? BillingProducts.buildStrikethroughText(priceComparison) : 
                                (priceComparison.price == Price.ZERO ? fragment.adapter.getContext().getString(R.string.in_app_not_buyed) : priceComparison.price.text)));
                            stateText.setVisibility(View.VISIBLE);
                        }                        
                    } else {
                        stateText.setText(R.string.in_app_buyed);
                        stateText.setVisibility(View.VISIBLE);
                        stateText.setVisibility(View.VISIBLE);
                    }
                }

                ((TextView) view.findViewById(R.id.name)).setTypeface(null, 
                    (fragment.listView.getCheckedItemPosition() == fragment.adapter.getPosition(product) ? Typeface.ITALIC : Typeface.NORMAL));
            } else {
                // Show corresponding buttons
                enterCodeButton.setOnClickListener(new EnterCodeClickListener(this, product));
                // Listeners are created per bind, so a recycled row acts on the product it now
                // shows rather than the one it showed before.
                buyButton.setOnClickListener(new BuyClickListener(this, product));

                // The enter-code and buy buttons appear only for unpurchased products, each behind
                // its own flag. A download in progress hides both again further down.
                if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product)) {
                    if (BaseFlags.isExtraEnterCodeEnabled(product)) {
                        enterCodeButton.setVisibility(View.VISIBLE);
                    }

                    if (BaseFlags.isBuyEnabled(product)) {
                        // Same text rule as the two-pane label, except that the fallback for
                        // Price.ZERO is the buy string.
                        buyButton.setText(priceComparison.discount > 0 ? BillingProducts.buildStrikethroughText(priceComparison) 
                            : (priceComparison.price == Price.ZERO ? fragment.adapter.getContext().getString(R.string.in_app_buy) : priceComparison.price.text));

                        buyButton.setVisibility(View.VISIBLE);
                    }
                }

                launchAppButton.setOnClickListener(new LaunchClickListener(this, product));
                launchAppDemoButton.setOnClickListener(new LaunchDemoClickListener(this, product));
                downloadButton.setOnClickListener(new DownloadClickListener(this, product));
                pauseButton.setOnClickListener(new PauseClickListener(this, product));

                // In single-pane mode the buttons container is always shown; which buttons inside
                // it are visible is decided below.
                buttonsContainer.setVisibility(View.VISIBLE);

                // Same full-or-demo choice as in two-pane mode. The status then switches on one
                // set of controls, and an unexpected status or type throws
                // IllegalArgumentException.
                boolean checkPurchase = PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product);
                DictType dictType = (!checkPurchase && !product.isPurchasable() ? DictType.DEMO_DICT : DictType.DICT);
                DictStatus status = DownloadManager.getInstance().getStatus(product, dictType);
                DownloadInfo downloadInfo;
                switch (dictType) {
                    case DICT:
                        switch (status) {
                            case DOWNLOADING:
                                enterCodeButton.setVisibility(View.GONE);
                                buyButton.setVisibility(View.GONE);
                                downloadInfo = DownloadManager.getInstance().getDownloadInfo(product, dictType);
                                // With usable progress data, the left text shows current and total
                                // sizes and the bar is determinate. Otherwise the bar is
                                // indeterminate with a plain downloading label.
                                if (DownloadInfo.canShowProgress(downloadInfo)) {
                                    statusLeftText.setText(fragment.getString(R.string.download_size_of,
                                        BillingProducts.formatFileSize(downloadInfo.currentBytes), 
                                        BillingProducts.formatFileSize(downloadInfo.request.fileSize)));
                                    
                                    // Dividing as floats before scaling keeps the fraction; the
                                    // int cast then truncates. For example, 2,500,000 of
                                    // 10,000,000 bytes gives 0.25 × 100 = 25, shown as "25%", and
                                    // 0.999 gives 99.
                                    int percentage = (int) (((float) downloadInfo.currentBytes 
                                        / downloadInfo.request.fileSize) * 100F);
                                    
                                    statusRightText.setText(percentage + "%");
                                    statusRightText.setVisibility(View.VISIBLE);

                                    progressBar.setIndeterminate(false);
                                    progressBar.setProgress(percentage);
                                } else {
                                    statusLeftText.setText(R.string.downloading);
                                    progressBar.setIndeterminate(true);
                                }

                                statusLeftText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.VISIBLE);
                                progressContainer.setVisibility(View.VISIBLE);
                                break;

                            case MISSED:
                                // Nothing is stored locally yet, so only the download button is
                                // offered.
                                downloadButton.setVisibility(View.VISIBLE);
                                break;

                            case ASSETS:
                            case DOWNLOADED:
                                // The content is available from assets or from a finished
                                // download, so launching is offered.
                                launchAppButton.setVisibility(View.VISIBLE);
                                break;

                            default:
                                throw new IllegalArgumentException();
                        }

                        break;

                    case DEMO_DICT:
                        switch (status) {
                            // A demo download uses the same progress layout as a full download,
                            // reading the demo dictionary's download info.
                            case DOWNLOADING:
                                enterCodeButton.setVisibility(View.GONE);
                                buyButton.setVisibility(View.GONE);

                                downloadInfo = DownloadManager.getInstance().getDownloadInfo(product, dictType);
                                if (DownloadInfo.canShowProgress(downloadInfo)) {
                                    statusLeftText.setText(fragment.getString(R.string.download_size_of, BillingProducts.formatFileSize(downloadInfo.currentBytes), 
                                        BillingProducts.formatFileSize(downloadInfo.request.fileSize)));
                                    
                                    // Same float-then-truncate percentage as for the full
                                    // dictionary.
                                    int percentage = (int) (((float) downloadInfo.currentBytes 
                                        / downloadInfo.request.fileSize) * 100F);
                                    statusRightText.setText(percentage + "%");
                                    statusRightText.setVisibility(View.VISIBLE);

                                    progressBar.setIndeterminate(false);
                                    progressBar.setProgress(percentage);
                                } else {
                                    statusLeftText.setText(R.string.downloading);
                                    progressBar.setIndeterminate(true);
                                }

                                statusLeftText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.VISIBLE);
                                progressContainer.setVisibility(View.VISIBLE);
                                break;

                            case MISSED:
                            case DOWNLOADED:
                            case ASSETS:
                                // For the demo, the missing, downloaded and asset states all show
                                // the demo launch button behind the try flag. The demo click
                                // listener handles the missing case by asking before downloading.
                                if (BaseFlags.isTryEnabled(product)) {
                                    launchAppDemoButton.setVisibility(View.VISIBLE);
                                }

                                break;

                            default:
                                throw new IllegalArgumentException();
                        }

                        break;

                    default:
                        throw new IllegalArgumentException();
                }

                // The first button line is shown only when at least one of buy, launch, demo,
                // download or pause is visible. The enter-code button alone does not keep it
                // visible.
                view.findViewById(R.id.btns_first_l).setVisibility((buyButton.getVisibility() 
                    == View.VISIBLE || launchAppButton.getVisibility() == View.VISIBLE 
                    || launchAppDemoButton.getVisibility() == View.VISIBLE || downloadButton.getVisibility() 
                    == View.VISIBLE || pauseButton.getVisibility() == View.VISIBLE ? View.VISIBLE: View.GONE));

                printHelper.updateState();
            }
        }

        // The same view object goes back to the list, whether it was recycled or newly inflated.
        return view;
    }

}
