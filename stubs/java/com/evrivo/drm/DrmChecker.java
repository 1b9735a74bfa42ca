/*
 * Stand-in for the DRM client library of the standalone dictionary apps (com.evrivo.drm). The
 * licence service of a standalone app can't be reached here, so every check refuses: the listener
 * gets "not licensed", later on the main thread as a bound service would answer. stop() drops an
 * answer that has not arrived yet.
 */
package com.evrivo.drm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DrmChecker {
    public final String packageName;
    private DrmCheckListener listener;
    private boolean stopped;

    public DrmChecker(Context context, String packageName) {
        this.packageName = packageName;
    }

    public void setListener(DrmCheckListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    listener.onCheckResult(new DrmCheckResult(false));
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
