/*
 * Holds the single active restore task and the registered RestoreCallback listeners. startRestore
 * replaces any running task with one chosen by the current external service. Tasks report back
 * through RestoreTask.onResult, and either cancelRestore or a finished result clears the slot.
 */
package de.welbevex.woerterbuecher;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.evrivo.core.ExternalService;

import java.util.HashSet;

/**
 * Singleton that orchestrates restoring of the user's purchases.
 *
 */
public final class RestoreManager {
    private static RestoreManager instance;
    HashSet listeners;
    RestoreTask currentTask;

    private RestoreManager() {
        listeners = new HashSet(2);
    }

    public static RestoreManager getInstance() {
        return instance == null ? instance = new RestoreManager() : instance;
    }

    public void startRestore(Activity activity, boolean quiet, Account[] accounts) {
        // Cancelling first keeps at most one restore running; the old task's late results are
        // ignored because its cancelled flag is set.
        cancelRestore();
        switch (ExternalService.current) {
            case GOOGLE: currentTask = new GoogleRestoreTask(activity, quiet, accounts); break;
            case SAMSUNG:
                currentTask = new BillingRestoreTask(activity, quiet, accounts);
                break;
            // Only two services have a restore task; any other value throws before a task starts.
            default: throw new IllegalArgumentException();
        }
        currentTask.start();
    }

    public void addListener(RestoreCallback listener) {
        listeners.add(listener);
    }

    public void cancelRestore() {
        if (currentTask != null) {
            // The flag is set before cancel(), so a stage that still finishes reaches onResult and
            // shows nothing and notifies no listener.
            currentTask.cancelled = true;
            currentTask.cancel();
            currentTask = null;
        }
    }

    public void removeListener(RestoreCallback listener) {
        listeners.remove(listener);
    }

    public boolean isRestoring() {
        return currentTask != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentTask != null && !currentTask.cancelled) {
            currentTask.onActivityResult(requestCode, resultCode, data);
        }
    }

}
