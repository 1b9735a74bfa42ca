/*
 * Receives the Samsung billing helper's list of available in-app items and reports it to the
 * owning SamsungProductLoader as a generic products result. The loader's billing connection is
 * shut down before the result is delivered.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.results.AvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IAvaliableIAP;
import com.torvibex.vending.samsung.vo.BaseVO;

import java.util.ArrayList;
import java.util.Collection;

/** Handles the callback from {@link Billing#getAvaliableIAP}. */
final class AvailableIapListener implements IAvaliableIAP {
  final SamsungProductLoader owner;
  AvailableIapListener(SamsungProductLoader loader) {
    owner = loader;
  }

  private static ArrayList toProductDetails(Collection collection) {
    ArrayList details = new ArrayList(collection.size());
    for (Object o : collection) {
      BaseVO item = (BaseVO) o;
      // The product id is taken from reserved1 in upper case, and every entry is typed "inapp".
      details.add(new BillingHelper.ProductDetails(item.getReserved1().toUpperCase(),
          "inapp",
          item.getItemPriceString(), item.getItemName(), item.getItemDesc()));
    }
    return details;
  }

  @Override
  public final void avaliableIAP(AvaliableIAP results) {
    owner.shutdown();
    // The null-or-empty check runs before filterOemItems, so a list that the filter empties still
    // counts as a success with no details.
    owner.onProductsResult(
        null == results.avaliable || results.avaliable.isEmpty() ?
            new BillingHelper.ProductsResult(BillingHelper.Error.UNKNOWN, null) :
        new BillingHelper.ProductsResult(null,
            toProductDetails(BillingUtils.filterOemItems(results.avaliable))));
  }
}
