/*
 * Stand-in for the news/ads service (com.torvibex.component.news): banner bookkeeping.
 */
package com.torvibex.component.news;

public final class BannerStorage {

    private BannerStorage() {
    }

    /** True when there was no old ad, or the link or the shown banner's locale differs. */
    public static boolean isBannerUrlOrLocaleChanged(AdsAd ad, AdsAd old) {
        if (old == null) {
            return true;
        }
        String url = ad.getmAdUrl() == null ? null : ad.getmAdUrl().toString();
        String oldUrl = old.getmAdUrl() == null ? null : old.getmAdUrl().toString();
        if (url == null ? oldUrl != null : !url.equals(oldUrl)) {
            return true;
        }
        AdsAd.Message m = ad.getMessageByLocale(null);
        AdsAd.Message o = old.getMessageByLocale(null);
        String l = m == null ? null : m.getLocale();
        String ol = o == null ? null : o.getLocale();
        return l == null ? ol != null : !l.equals(ol);
    }
}
