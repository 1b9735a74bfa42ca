/*
 * Shows the catalog's products as a list and keeps it current. reloadProduct runs the visible
 * products through ProductFilter and, when LanguageFilter calls for it, the from/to language
 * filter, then sets a new CatalogAdapter and, on two-pane layouts, selects a row and reports it to
 * CatalogActivity. Between onStart and onStop the fragment listens to seven notifiers; most events
 * rebuild the list, media and download progress only redraw rows. Download state changes open a
 * waiting product or show an error dialog with a retry.
 */
package de.welbevex.woerterbuecher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The catalog list: the visible products, filtered by the drawer's mode and the source and
 * target language, one CatalogAdapter row each. Licence, trial, restore, media, product list and
 * download events redraw the rows; a download error shows a dialog that can start it again.
 */
public class CatalogFragment extends Fragment
        implements CompletionCallback, TrialListener, RestoreCallback, MediaListener, ProductListListener,
        DownloadCallback, AdapterView.OnItemClickListener {

    CatalogAdapter adapter;
    ListView listView;
    View fromView, toView;
    PopupMenu popupMenu;
    AlertDialog dialog;
    CatalogActivity catalogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcatalog_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a CatalogActivity and fails for any other activity.
        catalogListener = (CatalogActivity) getActivity();
        // LanguageFilter and ProductFilter read the catalog's static instance.
        CatalogManager.getInstance();
        listView = (ListView) getView().findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        fromView = getView().findViewById(R.id.lang_from);
        toView = getView().findViewById(R.id.lang_to);
        // Single-pane layouts pass null, so nothing is preselected; two-pane layouts try to
        // restore the product viewed last.
        reloadProduct(LayoutUtils.isTwoPane() ? ProductLauncher.getLastViewedProduct(getActivity()) : null);
    }

    @Override
    public void onStart() {
        super.onStart();
        LicenseManager.getInstance().addListener(this);
        ProductListNotifier.getInstance().addListener(this);
        RestoreManager.getInstance().addListener(this);
        BuyFlow.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        MediaMountWatcher.getInstance().addListener(this);
        DownloadManager.getInstance().addListener(this);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        LicenseManager.getInstance().removeListener(this);
        ProductListNotifier.getInstance().removeListener(this);
        RestoreManager.getInstance().removeListener(this);
        BuyFlow.getInstance().removeListener(this);
        TrialManager.getInstance().removeListener(this);
        MediaMountWatcher.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(this);
        // The popup is closed and cleared together with the unregistering, so no menu stays up
        // while the list no longer receives updates.
        dismissPopupMenu();
    }

    /**
     * Builds the list again from the catalog: visible products, the drawer's filter mode, then
     * the languages. In two-pane mode the given product (else the first one) stays selected.
     */
    final void reloadProduct(final Product2 selected) {
        // The mode filter runs first and the language filter only sees its result; the language
        // click listeners also get this mode-filtered list, not the final one.
        final ArrayList filtered = ProductFilter.getInstance().applyFilter(CatalogManager.getInstance().getVisibleProducts());
        final LanguageFilter languageFilter = LanguageFilter.getInstance();
        ArrayList list = filtered;
        final View languageBar = getView().findViewById(R.id.lang_filter);
        // When the bar is hidden, list stays the mode-filtered list and the buttons keep their old
        // text and listeners.
        if (languageFilter.shouldShowLanguageFilter(filtered)) {
            list = languageFilter.filterByLanguages(filtered);
            ((Button) fromView).setText(getLanguageName(languageFilter.getFromLanguage()));
            ((Button) toView).setText(getLanguageName(languageFilter.getToLanguage()));
            fromView.setOnClickListener(new SourceLanguageClickListener(this, languageFilter, getResources(), filtered));
            toView.setOnClickListener(new TargetLanguageClickListener(this, languageFilter, getResources(), filtered));
            languageBar.setVisibility(View.VISIBLE);
        } else {
            languageBar.setVisibility(View.GONE);
        }

        // A fresh adapter replaces the old one on every call, so positions checked before this
        // call refer to the previous list.
        adapter = new CatalogAdapter(this, getActivity(), list, getResources());
        listView.setAdapter(adapter);

        if (LayoutUtils.isTwoPane()) {
            // The wanted product is found with indexOf; if it is null or absent, the loop takes
            // the first row that is not a ProductPlaceholder and its position test stops it there.
            // Example: rows [placeholder, A, B] with a missing selection gives position 1, A.
            int position = selected == null ? -1 : list.indexOf(selected);
            for (int i = 0; position < 0 && i < list.size(); i++) {
                if (!(list.get(i) instanceof ProductPlaceholder)) {
                    position = i;
                }
            }
            // With no selectable row nothing is checked and onItemSelected is not called.
            if (position >= 0) {
                listView.setItemChecked(position, true);
                catalogListener.onItemSelected((Product2) list.get(position));
            }
        }
        catalogListener.updateDrawer();
    }

    private String getLanguageName(final String language) {
        // "_all_languages" gets the lang_all label; any other language code is turned into a
        // string id by BillingProducts.
        return "_all_languages".equals(language) ? getString(R.string.lang_all)
                : getString(BillingProducts.getLangStringId(getResources(), language));
    }

    /** Redraws the rows (states, prices, buttons). */
    final void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Builds the list again, keeping the selected product. */
    final void refreshList() {
        // The checked position is checked against the current adapter; -1 (nothing checked) or an
        // out-of-range value passes null, and reloadProduct then falls back to the first real
        // product.
        final int position = listView.getCheckedItemPosition();
        reloadProduct(position >= 0 && position < adapter.getCount() ? (Product2) adapter.getItem(position) : null);
    }

    final void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        final Product2 product = (Product2) adapter.getItem(position);
        if (!(product instanceof ProductPlaceholder)) {
            catalogListener.onItemSelected(product);
            refresh();
        }
    }

    @Override
    public final void onComplete() {
        // Completion, purchase, trial, restore and product-list events all rebuild the list
        // through refreshList, keeping the checked product when it is still listed.
        refreshList();
    }

    /** A purchase ended. */
    @Override
    public final void onFinished() {
        refreshList();
    }

    @Override
    public final void onTrialChanged() {
        refreshList();
    }

    @Override
    public final void onRestoreComplete(final ArrayList installed, final ArrayList updates) {
        refreshList();
    }

    @Override
    public final void onMediaChanged() {
        // A media change only redraws the rows, so the selection and language bar are left as they
        // are.
        refresh();
    }

    @Override
    public final void onProductListChanged(final LinkedList list) {
        refreshList();
    }

    @Override
    public void onDownloadChanged(final DownloadInfo info, final DownloadListener.Type type) {
        // Every change, progress included, redraws the rows; only state changes arriving while the
        // fragment is resumed go further, so a download ending off screen opens nothing and shows
        // no dialog.
        refresh();
        if (type != DownloadListener.Type.STATE || !isResumed()) {
            return;
        }
        final int message;
        switch (info.status) {
            case CONNECTING:
            case DOWNLOADING:
            case PAUSED:
            case CANCELED:
                return;
            case SUCCESSFULL: {
                // A product whose open was asked for before its base was there opens now.
                final Product2 product = (Product2) info.request.meta.get("product");
                final DictType dictType = (DictType) info.request.meta.get("type");
                final DictStatus status = DownloadManager.getInstance().getStatus(product, dictType);
                // The product launches only when its status is DOWNLOADED now and
                // clearLastProductIf returns true for it.
                if (status == DictStatus.DOWNLOADED && ProductLauncher.clearLastProductIf(product)) {
                    catalogListener.launchProduct(product, status);
                }
                return;
            }
            // Each error status maps to one message and unlisted statuses get the generic
            // cant_download_base; for example HTTP_CODE_503_UNAVAILABLE shows the try-later text.
            case FILE_ERROR:
                message = R.string.cant_download_base_fs_error;
                break;
            case NETWORK_UNAVAILABLE:
            case HTTP_DATA_ERROR:
                message = R.string.cant_download_base_check_network;
                break;
            case HTTP_CODE_503_UNAVAILABLE:
            case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
            case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
            case HTTP_CODE_all_UNHANDLED_OTHER:
            case HTTP_CODE_500_INTERNAL_ERROR:
            case HTTP_CANNOT_RESUME:
            case TOO_MANY_REDIRECTS:
                message = R.string.cant_download_base_try_later;
                break;
            case STORAGE_NOT_FOUND:
                message = R.string.cant_download_base_ext_storage_not_accessible;
                break;
            case STORAGE_INSUFFICIENT_SPACE:
                message = R.string.cant_download_base_ext_storage_unsufficient_space;
                break;
            default:
                message = R.string.cant_download_base;
                break;
        }
        // Any pending open is dropped on an error, whether or not a dialog follows.
        ProductLauncher.clearLastProduct();
        // A dialog appears only when consume returns true; an older error dialog is closed first,
        // so the field holds at most one.
        if (info.consume()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The try-again button runs DownloadStartRunnable with this info, and the new dialog
            // is kept so the next error can close it.
            dialog = DialogUtils.showDialogWithNeutralButton(getActivity(), android.R.drawable.ic_dialog_alert,
                    R.string.shdd_error, getString(message), getString(R.string.try_again),
                    new DownloadStartRunnable(this, info));
            dialog.setOnDismissListener(new DialogDismissListener(this));
        }
    }
}
