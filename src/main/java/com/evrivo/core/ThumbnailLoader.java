/*
 * Serves word icons from a cache or from the main dictionary, and runs posted tasks on a
 * background thread named loader. The constructor starts that thread. shutdown clears the cache
 * and quits its looper, after which posted tasks no longer run.
 */
package com.evrivo.core;

import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ThumbnailLoader
{
    final WordLookupController owner;
    final Map cache;
    private Looper looper;
    private LoaderHandler handler;

    public ThumbnailLoader(WordLookupController controller)
    {
        owner = controller;
        cache = new LinkedHashMap();
        HandlerThread thread = new HandlerThread("loader");
        thread.start();
        looper = thread.getLooper();
        handler = new LoaderHandler(this, looper);
    }

    public final BitmapDrawable getBitmap(int id)
    {
        // A cache miss reads the icon from the main dictionary without storing it here.
        if (cache.containsKey(Integer.valueOf(id)))
            return (BitmapDrawable)cache.get(Integer.valueOf(id));
        return owner.getMainDictionary().getWordIcon(id);
    }

    public final void clearCache()
    {
        if (cache != null)
            cache.clear();
    }

    public final void post(Runnable task)
    {
        handler.post(task);
    }

    public final void shutdown()
    {
        clearCache();
        if (looper != null)
            looper.quit();
    }
}
