package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ProductMode;
import com.torvibex.dictionary.Start;

/** Functionality for starting products. */
public final class ProductLauncher {
  /** Product remembered while its download is running. */
  private static Product2 lastProduct = null;

  /** Get (not launch) last viewed product (based on persisted state). */
  public static Product2 getLastViewedProduct(Context ctx) {
    // Reads the id saved under "lvp"; a missing key passes null to findProduct.
    return CatalogManager.getInstance().findProduct(
        CatalogPrefs.getPreferences(ctx, CatalogPrefs.ProductState).getString("lvp", null));
  }

  /** Forgets the remembered product. */
  public static void clearLastProduct() {
    lastProduct = null;
  }

  static void openProduct(Activity activity, Product2 product) {
    activity.startActivity(
        new Intent(activity, ProductActivity.class)
          .putExtra("product_id", product.productId));
  }

  static void launchProduct(Activity activity, Product2 productToLaunch,
      DictStatus currentStatus) {
    // clear state
    lastProduct = null;
    if (!BillingProducts.canOpenDictionary(activity, productToLaunch))
      return;

    // determine type
    final DictType type;
    if (BuyStateManager.checkPurchase(LaunchApplication.getInstance(), productToLaunch)
        || productToLaunch.isPurchasable())
      type = DictType.DICT;
    else
      type = DictType.DEMO_DICT;

    // check file path (if requested on external storage)
    String filePath = null;
    switch (currentStatus) {
    case DOWNLOADED:
      final BaseState baseState =
          productToLaunch.states.get(type);
      // The path comes from the state of the chosen type; placeholders have null states and fail
      // here.
      filePath = baseState.path;

      // check access prerequisites on external storage paths
      if (BillingProducts.isOnExternalStorage(filePath)
          && !BillingProducts.checkDictionaryStorage(activity))
        return;

      final boolean open = BillingProducts.verifyDictionaryFile(
          productToLaunch, type,
          new DownloadLastBaseRunnable(activity, productToLaunch, type),
          new BaseOpenErrorRunnable(activity, productToLaunch, type));
      // On failed verification the passed runnables handle recovery and the launch stops.
      if (!open)
        return;

      break;
    // Asset dictionaries open with a null file path.
    case ASSETS:
      break;
    default:
      // Only downloaded or asset dictionaries can be launched.
      throw new IllegalArgumentException();
    }

    DownloadManager.openDictionary(activity, productToLaunch, filePath);
    DownloadManager.getInstance().markOpened(productToLaunch);

    // tell the application which product is opened and with which license
    ((LaunchApplication) activity.getApplication()).selectProduct(
        productToLaunch,
        BuyStateManager.checkPurchase(LaunchApplication.getInstance(), productToLaunch) ?
          ProductMode.FULL :
        productToLaunch.isPurchasable() ?
          ProductMode.PROMO :
          ProductMode.DEMO,
        productToLaunch.states.get(type).path);

    activity.startActivity(new Intent(
        activity.getApplicationContext(), Start.class)
            .putExtra("from_container", true));
    final SharedPreferences prefs = CatalogPrefs.getPreferences(
        activity, CatalogPrefs.ProductState);
    // Per-product launch counter starting at 0, written synchronously.
    prefs.edit().putLong("launch_counter_" + productToLaunch.productId,
        prefs.getLong("launch_counter_" + productToLaunch.productId, 0) + 1)
      .commit();
  }

  /** Remembers the product whose dictionary download was started. */
  public static void setLastProduct(Product2 product) {
    lastProduct = product;
  }

  /**
   * If the given product is the remembered product,
   * this method will clear the field.
   */
  public static boolean clearLastProductIf(Product2 product) {
    // Compares by reference, not equals, so an equal but different instance does not match.
    if (lastProduct != product)
      return false;
    lastProduct = null;
    return true;
  }
}
