/*
 * ContentObserver that runs its callback on every change notification, whatever selfChange is. The
 * handler given to super decides which thread onChange runs on.
 */
package com.evrivo.settings;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches SettingsActivity.changeDataUri and runs the callback on each change.
 */
final class ChangeDataObserver extends ContentObserver {
    final SettingsActivity settingsActivity;
    private final Runnable callback;

    ChangeDataObserver(SettingsActivity activity, Handler handler, ChangeDataCallback callback) {
        super(handler);
        this.settingsActivity = activity;
        this.callback = callback;
    }

    @Override
    public final void onChange(boolean selfChange) {
        callback.run();
    }
}
