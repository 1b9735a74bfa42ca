package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.evrivo.core.ExternalService;

import java.util.HashSet;

/**
 * Singleton that runs one purchase at a time in the current store and tells its listeners when a
 * purchase has finished.
 */
public final class BuyFlow {
    private static BuyFlow instance;

    /**
     * Holds DownloadCallback listeners; a set keeps each one only once.
     */
    HashSet listeners = new HashSet(2);
    AsyncTask googleTask;
    SamsungPurchaseTask samsungTask;

    private BuyFlow() {
    }

    public static BuyFlow getInstance() {
        // Created on first use.
        return instance == null ? instance = new BuyFlow() : instance;
    }

    /**
     * Any running purchase is cancelled first. Only Google and Samsung are supported.
     */
    final void startPurchase(Activity activity, Product2 product) {
        // One purchase at a time: an earlier one is cancelled before the new one starts.
        cancelPurchase();
        switch (ExternalService.current) {
            case GOOGLE:
                googleTask = new GooglePurchaseTask(activity, product);
                BillingProducts.executeTask(googleTask);
                break;
            case SAMSUNG:
                samsungTask = new SamsungPurchaseTask(activity, product);
                samsungTask.start();
                break;
            default:
                // Any other store throws, so callers must not offer a purchase there.
                throw new IllegalArgumentException();
        }
    }

    public final boolean isPurchasing() {
        // A task field stays set from the start until its result arrives or it is cancelled.
        return googleTask != null || samsungTask != null;
    }

    public final void cancelPurchase() {
        if (googleTask != null) {
            googleTask.cancel(true);
            googleTask = null;
        }
        if (samsungTask != null) {
            // Marked cancelled before it is finished, then its progress dialog is closed.
            samsungTask.cancelled = true;
            samsungTask.finishPurchase();
            samsungTask.progressDialog.dismiss();
            samsungTask = null;
        }
    }

    public final void addListener(DownloadCallback listener) {
        listeners.add(listener);
    }

    public final void removeListener(DownloadCallback listener) {
        listeners.remove(listener);
    }

    /** Store screens (sign-in, payment) answer here. */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Samsung purchase takes results from the store screens.
        if (samsungTask != null) {
            samsungTask.billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The purchase of product ended: first the purchase task, then a Pair of ResultCode and the
     * message to show. A bought product is already saved by the task.
     */
    final void onPurchaseResult(Object task, Activity activity, Pair result) {
        // A result of a task that was cancelled or replaced is ignored, since no field points at
        // it any more.
        if (task == googleTask) {
            googleTask = null;
        } else if (task == samsungTask) {
            samsungTask = null;
        } else {
            return;
        }
        // result.first must be a ResultCode; any other value throws.
        switch ((ResultCode) result.first) {
            case SUCCESS:
                DialogUtils.showInfoDialog(activity, (String) result.second, null);
                break;
            case ERROR:
                DialogUtils.showErrorMessage(activity, (String) result.second);
                break;
            // A cancel shows nothing but still tells the listeners.
            case CANCELED:
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Iterates a copy, so a listener can remove itself while it is called.
        for (Object listener : listeners.toArray()) {
            ((DownloadCallback) listener).onFinished();
        }
    }
}
