package de.welbevex.woerterbuecher;

import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trial read from the catalog's promo block: its length in "days", the ids of the covered
 * "products" and, from the subclass, its start and end dates.
 */
abstract class TrialPeriod {
    final int days;
    final HashSet<String> productIds;
    Calendar startDate;
    Calendar endDate;

    TrialPeriod(JSONObject config) throws JSONException {
        // A missing "days" or "products" throws JSONException and no trial is built.
        days = config.getInt("days");
        final JSONArray products = config.getJSONArray("products");
        productIds = new HashSet<String>(products.length());
        for (int i = 0; i < products.length(); i++) {
            productIds.add(products.getString(i));
        }
        // Runs inside this constructor, before the subclass's own field initialisers, which may
        // overwrite what readConfig sets.
        readConfig(config);
    }

    protected abstract void readConfig(JSONObject config) throws JSONException;

    /**
     * Does nothing here. A subclass may set the dates.
     */
    protected void setDateRange() {
    }
}
