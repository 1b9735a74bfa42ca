/*
 * Opens the About page through the catalog's menu and checks the page built from the asset
 * template. All its placeholders must be filled with the app and engine versions, the page must
 * become visible after loading, and mailto links must be handed to another app instead of being
 * loaded in place.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evrivo.jni.engine.Native;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C10: the catalog's About page from the asset template, opened from the catalog's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutPageFillsTheTemplateAndOpensItsLinksOutside() throws Exception {
        CatalogActivity catalog = startCatalog().get();
        shadowOf(catalog).clickMenuItem(R.id.menu_about);
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = (WebView) about.findViewById(R.id.web);

        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Any "${" left over would mean a template placeholder was not replaced.
        assertFalse(page, page.contains("${"));
        assertTrue(page, page.contains("<h1>Dictionaries</h1>"));
        // The expected app version is read from the package manager rather than written into the
        // test, so the check holds for any build's version name.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(page, page.contains("</span> " + version + "</p>"));
        assertTrue(page, page.contains("</span> " + Native.getEngineVersion() + "</p>"));
        assertTrue(page, page.contains("<a href=\"https://www.welbevex.invalid/en/\">"));
        assertTrue(page, page.contains("mailto:support@welbevex.invalid"));

        // the page shows once loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:///");
        // Advances the main looper by 300 ms so that work posted with a delay after onPageFinished
        // runs before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, web.getVisibility());

        // A true result means the web view does not load the link itself. The client starts a VIEW
        // intent carrying the same mailto URI instead, which is checked below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@welbevex.invalid"));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@welbevex.invalid", mail.getDataString());
    }
}
