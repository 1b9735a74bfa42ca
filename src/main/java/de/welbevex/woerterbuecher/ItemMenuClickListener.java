/*
 * Builds the three-dots menu for one catalog row from the product's purchase and download state,
 * then shows it as a popup anchored on the row's menu view. Actions are keyed by string resource
 * id with their label as value, and an ActionHandler receives the chosen entry. The popup is
 * stored on the fragment, so the fragment holds the menu opened last.
 */
package de.welbevex.woerterbuecher;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedHashMap;

/**
 * Action button click listener for 3 dots
 */
final class ItemMenuClickListener implements View.OnClickListener {
    final CatalogAdapter owner;
    final Product2 item;
    /**
     * The row view this listener was bound to; the popup anchors on its menu child rather than on
     * the clicked view argument.
     */
    final View view;

    ItemMenuClickListener(CatalogAdapter owner, Product2 item, View view) {
        this.owner = owner;
        this.item = item;
        this.view = view;
    }

    /**
     * Click on 3 dots icon
     */
    @Override
    public final void onClick(View view) {
        ProductLauncher.clearLastProduct();
        // Insertion order fixes the menu order: buy, download-state action, print action, serial
        // entry, product info. Keys are resource ids, so a repeated key, such as stop_downloading
        // for both the item and its parent, stays a single entry in its first position.
        LinkedHashMap actions = new LinkedHashMap(5);
        // Buy is offered only for unpurchased items with buying enabled.
        if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item) && BaseFlags.isBuyEnabled(item)) {
            actions.put(R.string.in_app_buy, owner.fragment.adapter.getContext().getString(R.string.in_app_buy));
        }

        boolean checkPurchase = PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item);
        // Same rule as the row binding: the demo dictionary applies only when the item is neither
        // purchased nor purchasable.
        DictType buttonDictType = (!checkPurchase && !item.isPurchasable() ? DictType.DEMO_DICT : DictType.DICT);
        DictStatus status = DownloadManager.getInstance().getStatus(item, buttonDictType);
        // Any status outside the listed cases throws IllegalArgumentException, as does an
        // unexpected dictionary type.
        switch (buttonDictType) {
            case DICT:
                switch (status) {
                    case DOWNLOADING:
                        actions.put(R.string.stop_downloading, owner.fragment.adapter.getContext().getString(R.string.stop_downloading));
                        break;

                    case MISSED:
                        actions.put(R.string.download, owner.fragment.adapter.getContext().getString(R.string.download));
                        break;

                    case ASSETS:
                    case DOWNLOADED:
                        actions.put(R.string.launch_app, owner.fragment.adapter.getContext().getString(R.string.launch_app));
                        break;

                    default:
                        throw new IllegalArgumentException();
                }

                break;

            case DEMO_DICT:
                switch (status) {
                    case DOWNLOADING:
                        actions.put(R.string.stop_downloading, owner.fragment.adapter.getContext().getString(R.string.stop_downloading));
                        break;

                    case MISSED:
                    case DOWNLOADED:
                    case ASSETS:
                        // Demo launch is offered for the missing, downloaded and asset states
                        // alike, but only behind the try flag.
                        if (BaseFlags.isTryEnabled(item)) {
                            actions.put(R.string.launch_app_demo, owner.fragment.adapter.getContext().getString(R.string.launch_app_demo));
                        }

                        break;

                    default:
                        throw new IllegalArgumentException();
                }

                break;

            default:
                throw new IllegalArgumentException();
        }

        // Print actions exist only when the parent product is purchased, and they follow the
        // parent's full-dictionary status.
        if (item.parentProduct != null && PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item.parentProduct)) {
            status = DownloadManager.getInstance().getStatus(item.parentProduct, DictType.DICT);
            int actionId;
            switch (status) {
                case DOWNLOADING:
                    actions.put(R.string.stop_downloading, owner.fragment.adapter.getContext().getString(R.string.stop_downloading));
                    break;

                case MISSED:
                    // These labels are found by resource name at runtime rather than through a
                    // generated resource field.
                    actionId = owner.fragment.adapter.getContext().getResources()
                        .getIdentifier("download_print", "string", owner.fragment.adapter.getContext().getPackageName());
                    actions.put(actionId, owner.fragment.adapter.getContext().getString(actionId));
                    break;

                case ASSETS:
                case DOWNLOADED:
                    actionId = owner.fragment.adapter.getContext().getResources()
                        .getIdentifier("open_print", "string", owner.fragment.adapter.getContext().getPackageName());
                    actions.put(actionId, owner.fragment.adapter.getContext().getString(actionId));
                    break;

                default:
                    throw new IllegalArgumentException();
            }
        }

        // Serial entry is offered for an unpurchased item with extra enter-code enabled, or
        // otherwise when a parent exists and is unpurchased; at most one such entry results.
        if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item) && BaseFlags.isExtraEnterCodeEnabled(item)) {
            actions.put(R.string.enter_serial, owner.fragment.adapter.getContext().getString(R.string.enter_serial));
        } else if (item.parentProduct != null && !PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), item.parentProduct)) {
            actions.put(R.string.enter_serial, owner.fragment.adapter.getContext().getString(R.string.enter_serial));
        }

        if (!LayoutUtils.isTwoPane()) {
            // Product info is added only in single-pane mode.
            actions.put(R.string.show_product_info, owner.fragment.adapter.getContext().getString(R.string.show_product_info));
        }

        owner.fragment.popupMenu = PopupMenus.showPopupMenu(owner.fragment.getActivity(), this.view.findViewById(R.id.menu), actions, new ActionHandler(this));
    }

}
