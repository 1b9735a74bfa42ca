/*
 * Opens the stored URL in whichever app handles ACTION_VIEW, starting the activity from the owning
 * AdsView's context when the banner is tapped.
 */
package de.welbevex.woerterbuecher.news.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URL;

final class UrlClickListener implements View.OnClickListener {
    final AdsView adsView;
    final URL url;

    UrlClickListener(AdsView adsView, URL url) {
        this.adsView = adsView;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        adsView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
    }
}
