package de.welbevex.woerterbuecher;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trial period configuration that will construct a range of dates starting from
 * the given start date and added to it the configured days.
 *
 */
final class StartDateTrial extends TrialPeriod {
    StartDateTrial(JSONObject config) throws JSONException {
        super(config);
    }

    @Override protected void readConfig(JSONObject config) throws JSONException {
        // The start comes from "start_date" in yyyy.MM.dd form, and the end is days later. For
        // example, 2020.01.10 plus 30 days ends on 2020.02.09.
        startDate = BillingProducts.parseDate("yyyy.MM.dd", config.getString("start_date"));
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_YEAR, days);
    }

}
