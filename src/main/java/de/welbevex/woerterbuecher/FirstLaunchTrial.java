/*
 * Trial period measured back from an end date. The end comes from the stored "ed" preference when
 * present, and otherwise from LaunchApplication.getLafd() plus the configured days; the start is
 * always the end minus those days.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trial period configuration that will calculate its end date based on the
 * first launch of the application and number of trial days.
 *
 */
final class FirstLaunchTrial extends TrialPeriod {
    String code;

    FirstLaunchTrial(JSONObject config) throws JSONException {
        super(config);
    }

    /**
     * A stored "ed" value wins over the computed one, so calling this again after
     * TrialCheck.onResult saves a date moves the range to it. Example: with 14 days and no "ed",
     * the end is getLafd() plus 14 and the start is getLafd() itself.
     */
    @Override protected void setDateRange() {
        if (LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).contains("ed")) {
            endDate = BillingProducts.parseDate("yyyy.MM.dd",
                    LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).getString("ed", null));
        } else {
            endDate = BillingProducts.parseDate("yyyy.MM.dd",
                    LaunchApplication.getLafd());
            endDate.add(Calendar.DAY_OF_YEAR, days);
        }
        startDate = (Calendar) endDate.clone();
        startDate.add(Calendar.DAY_OF_YEAR, -days);
    }

    @Override protected void readConfig(JSONObject config) throws JSONException {
        // code is read before setDateRange runs; SerialCheckAsyncTask later sends it for checking.
        code = config.getString("code");
        setDateRange();
    }

}
