/*
 * Base of the asynchronous trial checks, each ending in one onResult call. SUCCESS and BAD both
 * store an end date and today's date in the "pr" preferences. When the end date changed, they
 * rebuild the trial range and notify TrialManager's listeners; ERROR stores nothing.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * Encapsulates the behavior of the different trial checks.
 *
 */
abstract class TrialCheck {
    final TrialManager manager;
    final Context context;
    /**
     * Set by TrialManager.cancelPendingCheck so a late result is ignored.
     */
    boolean finished;

    TrialCheck(Context context, TrialManager manager) {
        this.context = context;
        this.manager = manager;
    }

    protected abstract void start();

    @SuppressWarnings("unchecked")
    protected final void onResult(Pair result) {
        if (TrialManager.getInstance().currentTask == this) {
            TrialManager.getInstance().currentTask = null;
        }
        if (!finished) {
            switch ((TrialCheckResult) result.first) {
                case SUCCESS:
                case BAD:
                    final String date = result.first == TrialCheckResult.SUCCESS
                            ? (String) result.second : "1991.01.01";
                    LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).edit()
                            .putString("ed", date).commit();
                    // Once "cd" exists, TrialManager.startTrialCheck starts no new check. An ERROR
                    // leaves it unset, so the next call retries.
                    LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).edit()
                            .putString("cd", new SimpleDateFormat("yyyy.MM.dd").format(new Date()))
                            .commit();
                    final String oldDate = BillingProducts.formatDate(manager.trial.endDate.getTime());
                    // Comparing with the formatted current end skips the rebuild and the listener
                    // calls when the date is unchanged.
                    if (!date.equals(oldDate)) {
                        manager.trial.setDateRange();
                        for (TrialListener listener : (HashSet<TrialListener>) TrialManager.getInstance().listeners) {
                            listener.onTrialChanged();
                        }
                    }
                    break;
                case ERROR: break;
                default: throw new IllegalArgumentException();
            }
        }
    }

    protected abstract void cancel();
}
