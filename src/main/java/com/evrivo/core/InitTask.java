package com.evrivo.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * Loads the dictionaries off the UI thread, then tells the given handler the outcome as message
 * LoadStatus.OK or LoadStatus.ERROR.
 */
final class InitTask extends AsyncTask<Handler, Void, Boolean> {
    final WordLookupController owner;
    final boolean catchException;
    private Handler uiHandler;

    InitTask(WordLookupController owner, boolean catchException) {
        this.owner = owner;
        this.catchException = catchException;
    }

    @Override
    protected Boolean doInBackground(Handler... handlers) {
        // The handler is optional; without one the outcome is dropped.
        uiHandler = handlers.length > 0 ? handlers[0] : null;
        try {
            return owner.initDictionaries(true, false);
        } catch (RuntimeException e) {
            // Without catchException a loading failure is not hidden.
            if (!catchException) {
                throw e;
            }
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        // Runs on the UI thread. A rethrown failure never reaches here, so no message is sent
        // then.
        if (uiHandler != null) {
            // Loading failures caught above are reported as ERROR, not NOT_FOUND.
            uiHandler.sendMessage(Message.obtain(uiHandler, loaded ? LoadStatus.OK : LoadStatus.ERROR));
        }
    }
}
