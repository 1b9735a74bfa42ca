package de.welbevex.woerterbuecher;

import android.app.Activity;

import com.torvibex.vending.samsung.helper.Billing;
import com.evrivo.core.BuildFlavor;

/** Product loader implementation for Samsung Apps. */
final class SamsungProductLoader extends BaseProductLoader {
  private Billing billing;

  private SamsungProductLoader(Activity activity) {
    super(activity, (byte) 0);

    // Mode 1 is passed for every non-release build flavor, 0 for release.
    billing = new Billing(activity, 
        BuildFlavor.CURRENT != BuildFlavor.RELEASE ? 1 : 0);
  }

  SamsungProductLoader(Activity activity, byte marker) {
    this(activity);
  }

  /**
   * Stops then destroys the billing helper.
   */
  final void shutdown() {
    billing.onStop();
    billing.onDestroy();
  }

  @Override
  public final void loadProducts() {
    // The listener stops and destroys this billing instance once the callback arrives.
    billing.getAvaliableIAP(AppUtils.getInAppGroupId(),
        new AvailableIapListener(this));
  }

  @Override
  protected final void onRelease() {
    shutdown();
  }
}
