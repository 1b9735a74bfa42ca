/*
 * Shows a yes/no dialog saying the latest base must be downloaded before continuing. It hands the
 * dialog a RetryDownloadRunnable, which reads this object's activity, dictionary and edition
 * fields.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;

final class DownloadLastBaseRunnable implements Runnable {
    final DictType edition;
    final Product2 dictionary;
    final Activity activity;

    DownloadLastBaseRunnable(Activity activity, Product2 dictionary, DictType edition) {
        this.activity = activity;
        this.dictionary = dictionary;
        this.edition = edition;
    }

    @Override public void run() {
        DialogUtils.showYesNoDialog(activity,
                activity.getString(R.string.need_download_last_base_before_continue),
                new RetryDownloadRunnable(this));
    }
}
