/*
 * Settings screen with its own launcher. openSettings picks the activity class by API level, and
 * isAdsAgreed reads the ads consent preference. The activity itself inflates the settings layout
 * with an Up button and applies layout spacing again on configuration changes.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.evrivo.dictionary.AppSettings;

public class SettingsActivity
        extends ActionBarActivity {

    public static void openSettings(final Activity activity)
    {
        final Class< ? > activityClass;
        // Below API 11 (Honeycomb), the SettingsActivityLtV11 variant is started instead of this
        // class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activityClass = SettingsActivityLtV11.class;
        } else {
            activityClass = SettingsActivity.class;
        }
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static boolean isAdsAgreed(final Context context)
    {
        // An unset preference counts as agreed (default true).
        return context.getSharedPreferences("mcontainer_settings_preference_name", Context.MODE_PRIVATE).getBoolean("preference_ads_agree", true);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Same spacer call as in onCreate, repeated because this callback runs when the activity
        // handles the configuration change itself instead of being recreated.
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.msettings_activity, null));
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        AppSettings.getInstance().setupActionBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just finishes the activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
