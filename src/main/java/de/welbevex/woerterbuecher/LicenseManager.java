package de.welbevex.woerterbuecher;

import android.app.Activity;

import com.evrivo.core.ExternalService;

import java.util.HashSet;

public final class LicenseManager {
    private static LicenseManager instance;
    
    BillingTask currentTask;
    /**
     * A set, so adding the same callback twice still notifies it once.
     */
    HashSet listeners = new HashSet(2);


    private LicenseManager() {
       
    }

    public static LicenseManager getInstance() {
        if(instance == null) {
            instance = new LicenseManager();
        }

        return instance;
    }

    public final void startBilling(Activity activity) {
        // Any running task is cancelled first, so at most one task is current.
        this.stopBilling();
		switch (ExternalService.current) {
			case GOOGLE:
				currentTask = new GoogleBillingTask(activity);
				break;
			case SAMSUNG:
				currentTask = new SamsungProductLoader(activity);
				break;
			// For other services this throws, and currentTask stays null because stopBilling
			// already cleared it.
			default:
				throw new IllegalArgumentException();
		}
        currentTask.execute();
    }

    public final boolean isRunning() {
        return this.currentTask != null;
    }

    public final void stopBilling() {
        if(this.currentTask != null) {
            this.currentTask.cancelled = true;
            this.currentTask.cancel();
            this.currentTask = null;
        }

    }

    public final void addListener(CompletionCallback callback) {
        this.listeners.add(callback);
    }

    public final void removeListener(CompletionCallback callback) {
        this.listeners.remove(callback);
    }
}
