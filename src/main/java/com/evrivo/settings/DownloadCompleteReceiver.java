/*
 * Listens for the download broadcasts that DownloadClickListener registers it for and acts only on
 * the complete action: dictionary state is refreshed through AppHelper, then SettingsActivity
 * re-checks its components preference. Update and error broadcasts are ignored.
 */
package com.evrivo.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrivo.core.AppHelper;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final SettingsActivity settingsActivity;

    DownloadCompleteReceiver(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_COMPLETE")) {
            AppHelper.refreshDictionaryState(this.settingsActivity);
            this.settingsActivity.updateComponentsPref();
        }
    }
}
