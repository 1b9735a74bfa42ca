/*
 * Robolectric tests of the catalog launcher activity. Each test starts CatalogActivity through
 * CatalogTestSupport.startCatalog, which waits until the store's price lookup has ended. The tests
 * then read the list adapter's items and freshly drawn rows to check order, badges, prices and
 * which buttons show. Filters chosen in the drawer or in the language popups are checked at once
 * and again after restartApp, which resets static state but keeps stored preferences, so the
 * stored choice is what brings them back. Purchases go through buy, or through
 * BillingHelper.markPurchased followed by a restore from the options menu. The private helpers at
 * the end drive the drawer, the popups and the row menus as taps would.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.CatalogTestSupport.buy;
import static de.welbevex.woerterbuecher.CatalogTestSupport.giveTrial;
import static de.welbevex.woerterbuecher.CatalogTestSupport.row;
import static de.welbevex.woerterbuecher.CatalogTestSupport.startCatalog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torvibex.component.news.AdsAd;
import com.torvibex.component.news.AdsManager;
import com.torvibex.vending.BillingHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** C1 browse and C2 filter the catalog, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Test
    public void listsTheProductsWithBadgesPricesAndStates() throws Exception {
        // The trial config must be parsed before the catalog starts, so that de_fr is built as the
        // trial product. The expected order and the de_fr row checks depend on this.
        giveTrial();
        CatalogActivity catalog = startCatalog().get();
        // The news item is added after the catalog has started. The drawer group drawn below must
        // still count it, which gives the unread count "1".
        AdsManager.getInstance(catalog).addAd(new AdsAd(new URL("https://www.welbevex.invalid/news/1"),
                new AdsAd.Message("en", new byte[0])));

        // The trial product comes first, then the catalog's order; the print edition hangs on de_en.
        assertEquals("[de_fr, de_en, en_fr, de_it, de_es, en_it, en_es, fr_it, fr_es, it_es, en_de]", ids(catalog).toString());
        // row draws the view afresh through the adapter, so it reflects the current state rather
        // than whatever is laid out on screen.
        View deEn = row(catalog, "de_en");
        assertEquals("German-English Dictionary", text(deEn, R.id.name));
        assertEquals(View.VISIBLE, deEn.findViewById(R.id.tag_new).getVisibility());
        assertEquals(View.VISIBLE, deEn.findViewById(R.id.tag_bestseller).getVisibility());
        // Not bought: its bundled demo can be tried, the full base is neither there nor offered.
        assertEquals(View.VISIBLE, deEn.findViewById(R.id.launch_app_demo).getVisibility());
        assertEquals(View.GONE, deEn.findViewById(R.id.launch_app).getVisibility());
        assertEquals(View.GONE, deEn.findViewById(R.id.download).getVisibility());
        // The price text comes from the store's answer that startCatalog waited for.
        assertEquals("4,99 €", text(deEn, R.id.buy));
        // The trial product opens its bundled base and says how long it is free.
        View deFr = row(catalog, "de_fr");
        assertEquals(View.VISIBLE, deFr.findViewById(R.id.launch_app).getVisibility());
        assertEquals(View.VISIBLE, deFr.findViewById(R.id.promoc).getVisibility());
        assertEquals(View.GONE, deFr.findViewById(R.id.tag_new).getVisibility());
        // A product the store does not list has no price.
        assertEquals("Buy", text(row(catalog, "de_it"), R.id.buy));
        // The drawer's news entry counts the unread news.
        ExpandableListView drawer = (ExpandableListView) catalog.findViewById(R.id.drawer_list);
        // Group 1 of the drawer is the news entry. Group 0 holds the filter entries that
        // clickDrawerChild searches.
        View news = drawer.getExpandableListAdapter().getGroupView(1, false, null, drawer);
        assertEquals("News", text(news, R.id.drawer_group_item_title));
        // One news item was added and none was read, so the count is 1 and its view is visible.
        assertEquals("1", text(news, R.id.drawer_group_item_count));
        assertEquals(View.VISIBLE, news.findViewById(R.id.drawer_group_item_count).getVisibility());
    }

    @Test
    public void drawerFilterAppliesWhenTheDrawerClosesAndIsKept() {
        ActivityController<CatalogActivity> controller = startCatalog();
        CatalogActivity catalog = controller.get();
        // The home button opens the drawer, which the next assertion confirms before a filter is
        // chosen.
        shadowOf(catalog).clickMenuItem(android.R.id.home);
        ExpandableListView drawer = (ExpandableListView) catalog.findViewById(R.id.drawer_list);
        assertTrue(catalog.drawerLayout.isDrawerOpen(drawer));

        // Choosing an entry closes the drawer. The filter is applied on that close, so the drawer
        // is checked as GONE and the list as narrowed.
        clickDrawerChild(drawer, FilterMode.NEWED);

        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals("[de_en, de_es]", ids(catalog).toString());
        assertEquals("New", catalog.getActionBar().getSubtitle());

        // The next start of the app keeps the choice.
        controller.pause().stop().destroy();
        CatalogTestSupport.restartApp();
        catalog = startCatalog().get();
        assertEquals("[de_en, de_es]", ids(catalog).toString());
        assertEquals("New", catalog.getActionBar().getSubtitle());
    }

    @Test
    public void languagePopupsNarrowTheListAndAreKept() {
        ActivityController<CatalogActivity> controller = startCatalog();
        CatalogActivity catalog = controller.get();
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.lang_filter).getVisibility());

        // lang_from opens a PopupMenu. pick then calls that popup's click listener with the
        // matching item.
        catalog.findViewById(R.id.lang_from).performClick();
        pick(ShadowPopupMenu.getLatestPopupMenu(), "French");
        // With only the source language set, the list keeps the products that have French on
        // either side.
        assertEquals("[en_fr, de_fr, fr_it, fr_es]", ids(catalog).toString());

        catalog.findViewById(R.id.lang_to).performClick();
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Italian");
        // Setting the target as well narrows the list to the one pair, and both buttons show the
        // chosen names.
        assertEquals("[fr_it]", ids(catalog).toString());
        assertEquals("French", ((Button) catalog.findViewById(R.id.lang_from)).getText().toString());
        assertEquals("Italian", ((Button) catalog.findViewById(R.id.lang_to)).getText().toString());

        controller.pause().stop().destroy();
        CatalogTestSupport.restartApp();
        assertEquals("[fr_it]", ids(startCatalog().get()).toString());
    }

    @Test
    public void aBoughtProductSortsFirstAndGetsItsDrawerGroup() {
        CatalogActivity catalog = startCatalog().get();
        // buy marks the product as paid before tapping Buy, then waits until the row hides its Buy
        // button.
        buy(catalog, "en_fr");

        // Only the first three ids are compared: the bought product moves ahead of the catalog's
        // order. No trial is given in this test, so de_fr is not pulled to the front.
        assertEquals("[en_fr, de_en, de_fr]", ids(catalog).subList(0, 3).toString());
        assertEquals(View.VISIBLE, row(catalog, "en_fr").findViewById(R.id.download).getVisibility());
        ExpandableListView drawer = (ExpandableListView) catalog.findViewById(R.id.drawer_list);
        // The BUYED entry leaves only the bought product in the list.
        clickDrawerChild(drawer, FilterMode.BUYED);
        assertEquals("[en_fr]", ids(catalog).toString());
    }

    @Test
    public void aPairWithoutDictionaryShowsNotFoundThenTheLanguagesProducts() {
        CatalogActivity catalog = startCatalog().get();
        catalog.findViewById(R.id.lang_from).performClick();
        pick(ShadowPopupMenu.getLatestPopupMenu(), "French");
        catalog.findViewById(R.id.lang_to).performClick();
        pick(ShadowPopupMenu.getLatestPopupMenu(), "French");

        // Every pair of two languages has a dictionary; French-French has none.
        assertEquals("[lang_not_found, lang_results, en_fr, de_fr, fr_it, fr_es]", ids(catalog).toString());
        // The list starts with two placeholder items (lang_not_found and lang_results) that are
        // Product2 items too. Row 1 is the header naming the language.
        ListView list = (ListView) catalog.findViewById(R.id.list);
        assertEquals("Dictionaries with French", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
        // A placeholder row opens nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A click on a placeholder row starts no activity, so nothing is queued.
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    @Test
    public void thePrintEditionHangsOnItsDictionarysRowAndIsOfferedOnceBought() {
        CatalogActivity catalog = startCatalog().get();
        // The print edition is not a list item of its own, so position returns -1.
        assertEquals(-1, CatalogTestSupport.position((ListView) catalog.findViewById(R.id.list), "de_en_print"));
        View print = row(catalog, "de_en").findViewById(R.id.print);
        // Before purchase, the print block offers code entry and no download.
        assertEquals(View.VISIBLE, print.findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, print.findViewById(R.id.download).getVisibility());
        assertEquals("[Buy, Try demo, Enter code, Details]", menu(catalog, "de_en").toString());

        // markPurchased alone changes nothing on screen. The restore from the options menu brings
        // the purchase in, and waitFor polls until RestoreManager reports it is done.
        BillingHelper.markPurchased("de_en_print");
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        CatalogTestSupport.waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());

        // The dictionary itself is still for sale, but its row now sorts first and offers the print edition.
        assertEquals("de_en", ids(catalog).get(0));
        View deEn = row(catalog, "de_en");
        assertEquals(View.VISIBLE, deEn.findViewById(R.id.buy).getVisibility());
        print = deEn.findViewById(R.id.print);
        // After the restore, the code entry gives way to the download button, in the row and in
        // its menu alike.
        assertEquals(View.GONE, print.findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, print.findViewById(R.id.download).getVisibility());
        assertEquals("Download print edition", text(print, R.id.download));
        assertEquals("[Buy, Try demo, Download print edition, Details]", menu(catalog, "de_en").toString());
    }

    /**
     * Collects each adapter item's productId in list order, placeholder items included.
     */
    private static List<String> ids(CatalogActivity catalog) {
        ListView list = (ListView) catalog.findViewById(R.id.list);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Product2) list.getAdapter().getItem(i)).productId);
        }
        return ids;
    }

    /** The titles of the row's item menu, as a tap on its menu icon shows it. */
    private static List<String> menu(CatalogActivity catalog, String productId) {
        // The tap builds the fragment's popupMenu, which is read right after. Dismissing it
        // afterwards leaves no popup open for the next call.
        row(catalog, productId).findViewById(R.id.menu).performClick();
        Menu menu = catalog.catalogFragment.popupMenu.getMenu();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        catalog.catalogFragment.dismissPopupMenu();
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the drawer's catalog entry of the mode, as a tap on it does. */
    private static void clickDrawerChild(ExpandableListView drawer, FilterMode mode) {
        // Only group 0 is searched. Each child is a ValueHolder whose value is compared with the
        // mode by identity.
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            if (((ValueHolder) adapter.getChild(0, i)).getValue() == mode) {
                View child = adapter.getChildView(0, i, false, null, drawer);
                // performItemClick needs the flat list position, so the packed group/child
                // position is converted first.
                int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i));
                drawer.performItemClick(child, flat, adapter.getChildId(0, i));
                return;
            }
        }
        // Fails the test when no entry of group 0 carries the mode.
        throw new AssertionError("the drawer offers no " + mode);
    }

    /**
     * Matches the title exactly and calls the popup's listener directly, as a tap on that item
     * would.
     */
    private static void pick(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Fails the test when no item has that title.
        throw new AssertionError("the popup offers no " + title);
    }
}
