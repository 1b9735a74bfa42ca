package de.welbevex.woerterbuecher;

import android.os.AsyncTask;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;

/**
 * Loads the billing details of the catalog products in the background.
 */
final class ProductDetailsTask extends AsyncTask {
  final BillingTask owner;

  ProductDetailsTask(BillingTask loader) {
    owner = loader;
  }

  /** Fetch the product details of all catalog products. */
  private BillingHelper.ProductsResult queryProducts() {
    // query product details
    ArrayList<String> products = new ArrayList<String>();
    // Only visible catalog products are queried; an empty catalog yields an empty id list.
    for (Product2 product : (ArrayList<Product2>) CatalogManager.getInstance().getVisibleProducts()) {
      products.add(product.productId);
    }

    // short pause before asking the billing service
    synchronized (this) {
      try {
        // The billing request is sent only after this fixed 345 ms wait; an interrupt ends the
        // wait early and the query still runs.
        wait(345);
      } catch (InterruptedException expected) { }
    }
    return new BillingHelper(owner.activity).getProductsDetails(products);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return queryProducts();
  }

  @Override
  protected final void onPostExecute(Object result) {
    // Runs on the UI thread, so the loader receives the result there.
    owner.onProductsResult((BillingHelper.ProductsResult) result);
  }
}
