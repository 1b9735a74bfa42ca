/*
 * Billing task that asks the Samsung billing helper for the available in-app items of the
 * configured group. AvailableIapListener receives the answer, shuts this loader's billing down and
 * passes the result on.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;

import com.torvibex.vending.samsung.helper.Billing;
import com.evrivo.core.BuildFlavor;

/** Product loader implementation for Samsung Apps. */
final class SamsungProductLoader extends BillingTask {
  private Billing billing;

  SamsungProductLoader(Activity activity) {
    super(activity);

    // The second argument is 1 for any non-release build flavor and 0 for release.
    billing = new Billing(activity, 
        BuildFlavor.current != BuildFlavor.RELEASE ? 1 : 0);
  }

  SamsungProductLoader(Activity activity, byte marker) {
    this(activity);
  }

  final void shutdown() {
    billing.onStop();
    billing.onDestroy();
  }

  @Override
  protected final void execute() {
    billing.getAvaliableIAP(BillingProducts.getInAppGroupId(),
        new AvailableIapListener(this));
  }

  @Override
  protected final void cancel() {
    shutdown();
  }
}
