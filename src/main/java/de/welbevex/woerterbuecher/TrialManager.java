/*
 * Holds the configured trial period, the running trial check and the TrialListener set.
 * parseConfig picks the period type, and startTrialCheck runs a serial check only for a
 * first-launch trial that has never finished one. The query methods compare the current time with
 * the period's start and end.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.BuildFlavor;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that manages the trial period and starts the trial check.
 *
 */
public final class TrialManager {

    HashSet listeners;
    private static TrialManager instance;
    TrialCheck currentTask;
    TrialPeriod trial;

    private TrialManager() {
        listeners = new HashSet(2);
    }

    public static TrialManager getInstance() {
        return instance == null ? instance = new TrialManager() : instance;
    }

    public void startTrialCheck(Activity activity) {
        cancelPendingCheck();
        // Without a FirstLaunchTrial, or once "cd" is stored, currentTask stays null after the
        // cancel above and nothing runs.
        if ((trial instanceof FirstLaunchTrial)
                && !LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).contains("cd")) {
            // Passes the application context, so the check does not hold the activity.
            currentTask = new SerialCheckTrial(activity.getApplicationContext(), this);
        }
        if (currentTask != null) {
            currentTask.start();
        }
    }

    public void addListener(TrialListener listener) {
        listeners.add(listener);
    }

    void parseConfig(JSONObject config) throws JSONException{
        if (config != null) {
            String type = config.getString("type");
            if ("by_start_date".equals(type)) {
                trial = new StartDateTrial(config);
            } else if ("by_first_launch".equals(type)) {
                // If neither condition holds, trial keeps its previous value, possibly null, which
                // isTrialCovering and isInTrialPeriod treat as no trial.
                if (BillingProducts.isLaunchAppInstalled() || BuildFlavor.current == BuildFlavor.TEST) {
                    trial = new FirstLaunchTrial(config);
                }
            } else {
                // An unknown type throws here; a missing "type" key has already thrown
                // JSONException from getString.
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * <p>Checks whether the product is covered by an active trial.</p>
     * @return True if the argument product is covered by the trial. False
     * otherwise.
     */
    public boolean isTrialCovering(Product2 product) {
        return (trial != null) && (trial.productIds.contains(product.productId)) && isInTrialPeriod();
    }

    /**
     * <p>Cancels the current asynchronous trial check.</p>
     *
     */
    public void cancelPendingCheck() {
        if (currentTask != null) {
            currentTask.finished = true;
            currentTask.cancel();
            currentTask = null;
        }
    }

    public void removeListener(TrialListener listener) {
        listeners.remove(listener);
    }

    public boolean isInTrialPeriod() {
        boolean result = false;
        if (trial != null) {
            Date now = new Date();
            // Both bounds are exclusive, so a time exactly at the start or end counts as outside.
            result = now.after(trial.startDate.getTime()) && now.before(trial.endDate.getTime());
        }
        return result;
    }

    /**
     * This and getDaysLeft read trial without a null check, so they need a configured trial.
     */
    public Calendar getTrialEnd() {
        return trial.endDate;
    }

    public int getDaysLeft() {
        // The difference turns negative once the end has passed; BillingProducts.toDays converts
        // it.
        return BillingProducts.toDays(trial.endDate.getTime().getTime() - System.currentTimeMillis());
    }
}
