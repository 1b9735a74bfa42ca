/*
 * Tests that a click on a catalog row's launch button opens the dictionary in the mode that setup
 * decides. With no extra setup, the demo button gives DEMO mode with a bundled demo base. After
 * giveTrial, the launch button gives PROMO mode with a promo base. With mounted storage, a placed
 * base and a purchase, it gives FULL mode with the placed base's path. After each click,
 * assertStarted checks the started intent and the product that LaunchApplication holds, and the
 * test then checks LaunchApplication's mode flag and base name.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.CatalogTestSupport.giveTrial;
import static de.welbevex.woerterbuecher.CatalogTestSupport.buy;
import static de.welbevex.woerterbuecher.CatalogTestSupport.placeBase;
import static de.welbevex.woerterbuecher.CatalogTestSupport.row;
import static de.welbevex.woerterbuecher.CatalogTestSupport.startCatalog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** C4 open a dictionary from the catalog: DEMO, PROMO (trial) or FULL as purchase and trial decide. */
@RunWith(RobolectricTestRunner.class)
public class ProductLaunchTest {

    @Test
    public void theDemoOpensInDemoModeFromItsBundledBase() {
        CatalogActivity catalog = startCatalog().get();
        // The demo test clicks launch_app_demo, while the other two tests click launch_app.
        row(catalog, "de_en").findViewById(R.id.launch_app_demo).performClick();

        assertStarted(catalog, "de_en");
        assertTrue(LaunchApplication.isDemoVersion());
        assertEquals("demo/1101.sdc", LaunchApplication.getBaseName());
    }

    @Test
    public void aTrialProductOpensInPromoMode() {
        giveTrial();
        CatalogActivity catalog = startCatalog().get();
        row(catalog, "de_fr").findViewById(R.id.launch_app).performClick();

        assertStarted(catalog, "de_fr");
        assertTrue(LaunchApplication.isPromoVersion());
        assertEquals("promo/1301.sdc", LaunchApplication.getBaseName());
    }

    @Test
    public void aBoughtProductOpensItsDownloadedBaseInFullMode() throws Exception {
        // External storage is set to mounted before the base is placed and before the catalog
        // starts. The path that placeBase returns is the exact value getBaseName must equal at the
        // end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = placeBase("de_en", DictType.DICT, "bases/1101.sdc");
        CatalogActivity catalog = startCatalog().get();
        // Buying after the catalog has started is what turns the row's launch button into a FULL
        // launch.
        buy(catalog, "de_en");

        row(catalog, "de_en").findViewById(R.id.launch_app).performClick();

        assertStarted(catalog, "de_en");
        assertTrue(LaunchApplication.isFullVersion());
        assertEquals(base, LaunchApplication.getBaseName());
    }

    /**
     * Pops the next started intent, so each test calls this once, right after its click. The
     * intent must target Start and carry from_container set to true. A missing extra reads as the
     * default false and fails the check.
     */
    private static void assertStarted(CatalogActivity catalog, String productId) {
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_container", false));
        assertEquals(productId, LaunchApplication.getProduct().productId);
    }
}
