package de.welbevex.woerterbuecher.news.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvibex.component.news.AdsAd;
import com.torvibex.component.news.BannerStorage;

import de.welbevex.woerterbuecher.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows one banner image for the current ad and keeps the last shown ad so the same banner is not
 * decoded and animated again.
 */
public class AdsView extends LinearLayout{

    private AdsAd currentAd;

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setBannerVisibility(int v) {
        findViewById(R.id.banner).setVisibility(v);
    }

    /**
     * A null ad hides the banner and forgets the current ad, so the next ad is drawn. A non-null
     * ad is redrawn only if it differs from the current one or its banner URL or locale changed;
     * otherwise nothing happens.
     */
    public final void setAd(AdsAd ad) {
        if (ad == null) {
            setBannerVisibility(View.GONE);
            currentAd = null;
        } else if (!ad.equals(currentAd) ||
                BannerStorage.isBannerUrlOrLocaleChanged(ad, currentAd)) {
            // Get the ad's image bytes
            byte[] adMessage = ad.getMessageByLocale(null ).getBytesImg();

            // load ad image
            InputStream bis = new ByteArrayInputStream(adMessage);
            // The drawable is built from the image bytes held in memory, so this call does no
            // network access.
            Drawable banner;
            banner = new BitmapDrawable(getContext().getResources(), bis);

            final ImageView bannerView = ((ImageView)findViewById(R.id.banner));
            // Fades the new banner in from fully transparent to opaque over 400 ms.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerView.setImageDrawable(banner);
            bannerView.startAnimation(animation);

            // Without a URL the listener is cleared, so a tap on a banner that had a link earlier
            // no longer opens it.
            final URL url = ad.getmAdUrl();
            if (url != null){
                bannerView.setOnClickListener(new UrlClickListener(this, url));
            }
            else {
                bannerView.setOnClickListener(null);
            }

            setBannerVisibility(View.VISIBLE);
            // Stored only after the banner is shown, so an earlier failure leaves the previous ad
            // as the comparison target.
            currentAd = ad;
        }
    }

    @Override
    protected void onFinishInflate (){
        super.onFinishInflate();
    }
}
