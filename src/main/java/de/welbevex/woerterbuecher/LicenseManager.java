/*
 * Process-wide singleton that runs two independent jobs: loading billing products and checking the
 * app licence. startBilling cancels any earlier task, then picks a BillingTask by
 * ExternalService.current. That task's onProductsResult later clears currentTask and notifies the
 * CompletionCallbacks held in listeners. startLicenseCheck runs a DrmChecker, whose callback sets
 * licensed and drops the checker.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;

import com.evrivo.core.ExternalService;
import com.evrivo.drm.DrmCheckListener;
import com.evrivo.drm.DrmCheckResult;
import com.evrivo.drm.DrmChecker;

import java.util.HashSet;

public final class LicenseManager {
    private static LicenseManager instance;
    
    BillingTask currentTask;
    /**
     * Raw set of CompletionCallback objects, which BillingTask casts back on notify. Adding the
     * same callback twice keeps only one entry.
     */
    HashSet listeners = new HashSet(2);
    /**
     * The answer of the last licence check of this app; false until one says licensed.
     */
    boolean licensed;
    DrmChecker licenseChecker;


    private LicenseManager() {
       
    }

    public static LicenseManager getInstance() {
        // Created lazily on first call, with no locking.
        if(instance == null) {
            instance = new LicenseManager();
        }

        return instance;
    }

    public final void startBilling(Activity activity) {
        this.stopBilling();
		// Any service other than GOOGLE or SAMSUNG throws IllegalArgumentException. currentTask is
		// then null, because stopBilling already ran.
		switch (ExternalService.current) {
			case GOOGLE:
				currentTask = new GoogleBillingTask(activity);
				break;
			case SAMSUNG:
				currentTask = new SamsungProductLoader(activity);
				break;
			default:
				throw new IllegalArgumentException();
		}
        currentTask.execute();
    }

    public final boolean isRunning() {
        // True from startBilling until the task delivers its result or stopBilling runs.
        return this.currentTask != null;
    }

    public final void stopBilling() {
        if(this.currentTask != null) {
            // Set before cancel() so that onProductsResult skips saving and notifying even if a
            // result still arrives.
            this.currentTask.cancelled = true;
            this.currentTask.cancel();
            this.currentTask = null;
        }

    }

    public final boolean isLicensed() {
        return licensed;
    }

    /**
     * Asks the licence service about this app. A running check is stopped first; a null answer
     * counts as unlicensed.
     */
    public final void startLicenseCheck(Activity activity) {
        if (licenseChecker != null) {
            licenseChecker.stop();
        }
        licenseChecker = new DrmChecker(activity.getApplicationContext(), activity.getPackageName());
        licenseChecker.setListener(new DrmCheckListener() {
            @Override
            public void onCheckResult(DrmCheckResult result) {
                licensed = result != null && result.licensed;
                // Clearing the field means a later startLicenseCheck has nothing to stop.
                licenseChecker = null;
            }
        });
        licenseChecker.start();
    }

    public final void addListener(CompletionCallback callback) {
        this.listeners.add(callback);
    }

    public final void removeListener(CompletionCallback callback) {
        this.listeners.remove(callback);
    }
}
