/*
 * Stand-in for the news/ads service (com.torvibex.component.news). No news server can be reached:
 * the manager serves the ads it holds, none unless given (addAd), and keeps the push
 * registration id in its preferences.
 */
package com.torvibex.component.news;

import android.content.Context;

import java.util.ArrayList;

public final class AdsManager {
    private static AdsManager instance;

    private final Context context;
    private NewsResourceProvider resources;
    private final ArrayList<AdsAd> ads = new ArrayList<AdsAd>();

    private AdsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    static synchronized String currentLocale() {
        return instance == null || instance.resources == null ? null : instance.resources.getLocale();
    }

    public void initResources(NewsResourceProvider resources) {
        this.resources = resources;
    }

    public void wipePushRegisterId() {
        context.getSharedPreferences("news_service", Context.MODE_PRIVATE).edit()
                .remove("push_register_id").commit();
    }

    public synchronized void addAd(AdsAd ad) {
        ads.add(ad);
    }

    public synchronized ArrayList<AdsAd> getAds() {
        return new ArrayList<AdsAd>(ads);
    }
}
