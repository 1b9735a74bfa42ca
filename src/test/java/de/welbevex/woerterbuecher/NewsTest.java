/*
 * Robolectric tests of the news dialog that the catalog's drawer opens. The first test registers
 * an ad with a "de" and an "en" message, each carrying a generated PNG banner of a different
 * width. It checks that the banner shown is the 60-pixel "en" one and that clicking it starts a
 * VIEW intent for the ad's URL. The second test registers no ad and expects the message view in
 * place of the banner. Both tests reach the dialog through openNews.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torvibex.component.news.AdsAd;
import com.torvibex.component.news.AdsManager;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C10: the news/ads banner, opened from the catalog's drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size as PNG bytes. PNG is lossless, so the
     * quality argument of 100 has no effect. The size is the only thing that tells the messages
     * apart: 40x10 for "de" and 60x20 for "en".
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Clicks drawer group 1 and reads the decor view of the dialog showing right after that click.
     * shownDialog must already return the news dialog at that point, or getWindow fails.
     */
    private static View openNews(CatalogActivity catalog) {
        clickDrawerGroup(catalog, 1);
        return shownDialog().getWindow().getDecorView();
    }

    @Test
    public void newsShowsTheAdsBannerInTheAppsLocaleAndOpensItsLink() throws Exception {
        // The ad is added before startCatalog, so it is already registered when the drawer opens
        // the dialog.
        AdsManager.getInstance(app).addAd(new AdsAd(new URL("https://www.welbevex.invalid/news/1"),
                new AdsAd.Message("de", png(40, 10)), new AdsAd.Message("en", png(60, 20))));
        CatalogActivity catalog = startCatalog().get();
        View news = openNews(catalog);
        assertEquals(View.GONE, news.findViewById(R.id.message).getVisibility());
        ImageView banner = (ImageView) news.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Drawable image = banner.getDrawable();
        // An intrinsic width of 60 rather than 40 is what shows the "en" message was picked over
        // "de".
        assertEquals(60, image.getIntrinsicWidth()); // the "en" banner: the app's locale

        banner.performClick();
        // getNextStartedActivity pops the intent started by the banner click. It would return null
        // if the click had started nothing.
        Intent open = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.welbevex.invalid/news/1", open.getDataString());
    }

    @Test
    public void newsWithoutAdsSaysSo() {
        // No ad is added here, so the dialog shows its message view and hides the banner.
        View news = openNews(startCatalog().get());
        assertEquals(View.VISIBLE, news.findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.banner).getVisibility());
    }
}
