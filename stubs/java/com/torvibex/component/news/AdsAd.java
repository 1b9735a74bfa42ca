/*
 * Stand-in for the news/ads service (com.torvibex.component.news): one ad with a banner image per
 * locale and an optional link.
 */
package com.torvibex.component.news;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdsAd {

    public static class Message {
        private final String locale;
        private final byte[] bytesImg;

        public Message(String locale, byte[] bytesImg) {
            this.locale = locale;
            this.bytesImg = bytesImg;
        }

        public String getLocale() {
            return locale;
        }

        public byte[] getBytesImg() {
            return bytesImg;
        }
    }

    private final URL mAdUrl;
    private final LinkedHashMap<String, Message> messages = new LinkedHashMap<String, Message>();

    public AdsAd(URL adUrl, Message... messages) {
        this.mAdUrl = adUrl;
        for (Message m : messages) {
            this.messages.put(m.getLocale(), m);
        }
    }

    public URL getmAdUrl() {
        return mAdUrl;
    }

    /** A null locale means the locale the app gave the service; falls back to the first message. */
    public Message getMessageByLocale(String locale) {
        if (locale == null) {
            locale = AdsManager.currentLocale();
        }
        Message m = messages.get(locale);
        if (m == null && !messages.isEmpty()) {
            for (Map.Entry<String, Message> e : messages.entrySet()) {
                return e.getValue();
            }
        }
        return m;
    }
}
