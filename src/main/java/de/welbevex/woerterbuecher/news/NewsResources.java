/*
 * Gives the news/ads service the app's locale, read from R.string.locale through the context
 * passed at construction.
 */
package de.welbevex.woerterbuecher.news;

import android.content.Context;

import com.torvibex.component.news.NewsResourceProvider;

import de.welbevex.woerterbuecher.R;

/**
 * The app's resources for the news/ads service.
 */
public final class NewsResources implements NewsResourceProvider {
    private final Context context;

    public NewsResources(Context context) {
        this.context = context;
    }

    @Override
    public String getLocale() {
        return context.getString(R.string.locale);
    }
}
