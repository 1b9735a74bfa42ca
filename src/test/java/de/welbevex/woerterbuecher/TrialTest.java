/*
 * Robolectric tests of trial coverage. The shipped catalog covers no product. After giveTrial,
 * de_fr shows its promo block and opens in PROMO mode, which is read back from the "lapp"
 * preferences. A start-date config whose days have run out covers nothing and hides both the promo
 * block and launch_app. A first-launch config covers de_en only while the app is flagged as a
 * system app, with 5 days left, until startTrialCheck's task ends. After that the product is no
 * longer covered, "cd" is stored in "pr" and the row offers the demo.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.torvibex.dictionary.ProductMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C8: the catalog's promo block: trial by start date, by first launch (serial-checked), its end. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Product2 product(String id) {
        return CatalogManager.getInstance().findProduct(id);
    }

    /**
     * Clicks the given button in the product's row, then returns the "mode" string that the launch
     * wrote to the "lapp" preferences, or null if nothing was written.
     */
    private String openedMode(CatalogActivity catalog, String productId, int button) {
        row(catalog, productId).findViewById(button).performClick();
        return app.getSharedPreferences("lapp", 0).getString("mode", null);
    }

    @Test
    public void startDateTrialOpensItsProductInPromoUntilItsEnd() {
        // the shipped catalog has no promo block: no product is covered
        CatalogActivity catalog = startCatalog().get();
        for (Object product : CatalogManager.getInstance().getProducts()) {
            assertFalse(TrialManager.getInstance().isTrialCovering((Product2) product));
        }
        assertEquals(View.GONE, row(catalog, "de_fr").findViewById(R.id.promoc).getVisibility());

        // a promo block of the test's own: de_fr, 3650 days from 2026.01.01
        giveTrial();
        // refresh rebuilds the rows after the trial changes. Without it, the row lookup would
        // still see the state from before giveTrial.
        catalog.catalogFragment.refresh();
        View row = row(catalog, "de_fr");
        assertEquals(View.VISIBLE, row.findViewById(R.id.promoc).getVisibility());
        assertEquals("30 December", text(row, R.id.promo_extra));
        assertEquals(View.GONE, row(catalog, "de_en").findViewById(R.id.promoc).getVisibility());
        // The stored mode must equal ProductMode.PROMO's value, so launching a covered product
        // records promo mode.
        assertEquals(ProductMode.PROMO.value, openedMode(catalog, "de_fr", R.id.launch_app));
    }

    @Test
    public void endedTrialNoLongerCoversItsProduct() throws Exception {
        CatalogActivity catalog = startCatalog().get();
        // The start date is far enough back that all 30 days have passed, so de_fr is not covered
        // even right after parsing.
        TrialManager.getInstance().parseConfig(new JSONObject(
                "{\"type\":\"by_start_date\",\"start_date\":\"2020.01.01\",\"days\":30,\"products\":[\"de_fr\"]}"));
        catalog.catalogFragment.refresh();
        assertFalse(TrialManager.getInstance().isTrialCovering(product("de_fr")));
        View row = row(catalog, "de_fr");
        assertEquals(View.GONE, row.findViewById(R.id.promoc).getVisibility());
        // An uncovered de_fr that has not been bought hides both its promo block and its launch
        // button.
        assertEquals(View.GONE, row.findViewById(R.id.launch_app).getVisibility());
    }

    @Test
    public void firstLaunchTrialRunsFromTheFirstStartUntilTheLicenceServerRefusesItsCode() throws Exception {
        // a first-launch trial needs the launch app: this app installed as a system app
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        CatalogActivity catalog = startCatalog().get();
        TrialManager.getInstance().parseConfig(new JSONObject(
                "{\"type\":\"by_first_launch\",\"days\":5,\"code\":\"TRIAL-5\",\"products\":[\"de_en\"]}"));
        // Straight after parsing, before any check, de_en is covered with the config's 5 days
        // left.
        assertTrue(TrialManager.getInstance().isTrialCovering(product("de_en")));
        assertEquals(5, TrialManager.getInstance().getDaysLeft());

        TrialManager.getInstance().startTrialCheck(catalog);
        // The trial check has finished once TrialManager's currentTask is back to null.
        waitFor("the trial check", () -> TrialManager.getInstance().currentTask == null);
        assertFalse(TrialManager.getInstance().isTrialCovering(product("de_en")));
        // After the refused check, the "pr" preferences hold a "cd" entry, and de_en is no longer
        // covered.
        assertTrue(app.getSharedPreferences("pr", 0).contains("cd"));
        View row = row(catalog, "de_en");
        assertEquals(View.GONE, row.findViewById(R.id.promoc).getVisibility());
        // Without trial coverage, the de_en row offers the demo instead of the promo block.
        assertEquals(View.VISIBLE, row.findViewById(R.id.launch_app_demo).getVisibility());
    }
}
