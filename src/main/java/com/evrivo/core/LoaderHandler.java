package com.evrivo.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the tasks posted to a ThumbnailLoader on its looper thread.
 */
final class LoaderHandler extends Handler {
    final ThumbnailLoader loader;

    LoaderHandler(ThumbnailLoader loader, Looper looper) {
        // Messages run on the given looper's thread, not the thread that created this handler.
        super(looper);
        this.loader = loader;
    }
}
