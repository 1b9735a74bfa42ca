/*
 * Click handler for the components preference: it hands off to
 * WordLookupController.openDictionary, then registers the activity's downloadReceiver for the
 * download update, complete and error broadcasts, so that SettingsActivity hears when a component
 * download ends.
 */
package com.evrivo.settings;

import android.content.IntentFilter;
import android.preference.Preference;

import com.evrivo.core.WordLookupController;

final class DownloadClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity settingsActivity;

     DownloadClickListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        WordLookupController.openDictionary(settingsActivity, false);
        IntentFilter intentFilter = new IntentFilter("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_UPDATE");
        intentFilter.addAction("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_COMPLETE");
        intentFilter.addAction("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_ERROR");
        settingsActivity.registerReceiver(settingsActivity.downloadReceiver, intentFilter);
        // Returning true tells the preference framework the click was consumed.
        return true;
    }
}
