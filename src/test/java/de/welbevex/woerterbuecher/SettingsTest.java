/*
 * Robolectric test of the ads consent checkbox in the catalog settings. It registers an ad so that
 * the news badge on drawer group 1 shows. It then opens settings from the catalog's menu and
 * unchecks ads_agree. Afterwards the stored consent reads false, a new settings screen starts
 * unchecked, and a newly started catalog hides the badge.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.torvibex.component.news.AdsAd;
import com.torvibex.component.news.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C10: the catalog settings, opened from the catalog's menu: the ads consent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds group 1's view anew from the drawer's adapter, with a null convertView. The badge
     * read from it therefore reflects the adapter's current state, not a recycled view.
     */
    private static View newsBadge(CatalogActivity catalog) {
        ExpandableListView drawer = catalog.drawerList;
        return drawer.getExpandableListAdapter().getGroupView(1, false, null, drawer)
                .findViewById(R.id.drawer_group_item_count);
    }

    /**
     * Clicks the settings menu item and builds SettingsActivity from the intent that the click
     * started. A second call builds a fresh screen.
     */
    private SettingsActivity openSettings(CatalogActivity catalog) {
        shadowOf(catalog).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void withdrawnAdsConsentIsKeptAndHidesTheNewsBadge() {
        // An ad with a null argument is enough to make the badge show.
        AdsManager.getInstance(app).addAd(new AdsAd(null));
        CatalogActivity catalog = startCatalog().get();
        assertEquals(View.VISIBLE, newsBadge(catalog).getVisibility());

        CheckBox agree = (CheckBox) openSettings(catalog).findViewById(R.id.ads_agree);
        assertTrue(agree.isChecked());
        // performClick toggles the box from checked to unchecked, and that alone is what stores
        // the withdrawn consent.
        agree.performClick();
        assertFalse(SettingsActivity.isAdsAgreed(app));
        assertFalse(((CheckBox) openSettings(catalog).findViewById(R.id.ads_agree)).isChecked());

        // A catalog started after the change reads the stored consent and hides the badge, even
        // though the ad is still registered.
        assertEquals(View.GONE, newsBadge(startCatalog().get()).getVisibility());
    }
}
