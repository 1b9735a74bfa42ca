/*
 * Stand-in for the news/ads service (com.torvibex.component.news): the stored news; every ad the
 * service holds counts as unread.
 */
package com.torvibex.component.news;

import android.content.Context;

public class NewsStorage {
    private final Context context;

    public NewsStorage(Context context) {
        this.context = context;
    }

    public int getUnreadCount() {
        return AdsManager.getInstance(context).getAds().size();
    }
}
