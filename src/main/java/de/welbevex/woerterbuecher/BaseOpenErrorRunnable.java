/*
 * Asks the user, through a yes/no dialog, whether to download a dictionary edition again after its
 * base failed to open. The retry runnable it passes reads this object's three fields.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;

final class BaseOpenErrorRunnable implements Runnable {
    final Product2 dictionary;
    final DictType edition;
    final Activity activity;

    BaseOpenErrorRunnable(Activity activity, Product2 dictionary, DictType edition) {
        this.activity = activity;
        this.dictionary = dictionary;
        this.edition = edition;
    }

    @Override public void run() {
        DialogUtils.showYesNoDialog(activity,
                activity.getString(R.string.base_open_error_try_redownload),
                new RedownloadRetryRunnable(this));
    }
}
