/*
 * Runnable that shows the error toast with the controller's application context, then finishes the
 * controller's attached activity; initDictionaries posts it to the UI thread when loading fails.
 */
package com.evrivo.core;

import de.welbevex.woerterbuecher.R;

final class FinishWithErrorTask implements Runnable {
    final WordLookupController owner;

    FinishWithErrorTask(final WordLookupController wordLookupController) {
        owner = wordLookupController;
    }

    @Override
    public void run() {
        AppHelper.showToast(owner.appContext, owner.appContext.getString(R.string.shdd_error));
        owner.activity.finish();
    }
}
