/*
 * Stand-in for the news/ads service (com.torvibex.component.news): what the app hands the service
 * about itself (here: the locale its ads are shown in).
 */
package com.torvibex.component.news;

public interface NewsResourceProvider {
    String getLocale();
}
