/*
 * Robolectric tests of the product screen. They reach it by opening a trial product from its row,
 * by the row menu's Details item, and through the tablet layout, where the product shows in a pane
 * beside the list. The trial test checks which launch, download, promo, buy and code views show.
 * The menu test checks the popup's titles and then opens Details through the popup's listener. The
 * tablet test checks that a list click changes the pane without starting an activity, and that the
 * choice survives ending the activity and restartApp. open, titles and text are the shared readers
 * for started screens, menu titles and view text.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.CatalogTestSupport.giveTrial;
import static de.welbevex.woerterbuecher.CatalogTestSupport.openProduct;
import static de.welbevex.woerterbuecher.CatalogTestSupport.position;
import static de.welbevex.woerterbuecher.CatalogTestSupport.row;
import static de.welbevex.woerterbuecher.CatalogTestSupport.startCatalog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** C3 the product screen, reached from the catalog. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Test
    public void aRowOpensItsProductScreen() {
        giveTrial();
        // giveTrial runs first, so de_fr is covered by a trial when its product screen is built.
        View screen = openProduct("de_fr").getWindow().getDecorView();
        assertEquals("German-French Dictionary", text(screen, R.id.name));
        assertEquals("German and French words with their translations.", text(screen, R.id.description));
        // A trial product: opened from its bundled base, free until the trial ends, still for sale,
        // and its catalog entry asks for the extra code entry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.launch_app).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.launch_app_demo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.download).getVisibility());
        // Only the prefix is checked, because the rest of the text is the trial's end, which
        // depends on the trial that giveTrial sets up.
        assertTrue(text(screen, R.id.promo).startsWith("Free until "));
        assertEquals("3,99 €", text(screen, R.id.buy));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.enter_code).getVisibility());
    }

    @Test
    public void theRowMenuOffersTheRowsActionsAndDetails() {
        CatalogActivity catalog = startCatalog().get();
        row(catalog, "en_fr").findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // titles formats the popup's items in List.toString style, so this is an exact, ordered
        // match of all three items.
        assertEquals("[Buy, Try demo, Details]", titles(popup));

        // Item index 2 is the third title, Details. Its click listener is called directly instead
        // of clicking inside the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));

        // open pops the intent that Details started and builds the ProductActivity from it. The
        // en_fr product has no trial, so the screen offers the demo, not the launch button or
        // promo text.
        View screen = open(catalog).getWindow().getDecorView();
        assertEquals("English-French Dictionary", text(screen, R.id.name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.launch_app_demo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.launch_app).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.promo).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletTheProductShowsBesideTheListAndIsKept() {
        ActivityController<CatalogActivity> controller = startCatalog();
        CatalogActivity catalog = controller.get();
        View pane = catalog.findViewById(R.id.product_container);
        // Before any list click, the pane already shows the German-English product.
        assertEquals("German-English Dictionary", text(pane, R.id.name));

        ListView list = (ListView) catalog.findViewById(R.id.list);
        int position = position(list, "en_fr");
        // The row view is passed along with its position, which is used both as the position and
        // as the id.
        list.performItemClick(row(catalog, "en_fr"), position, position);
        // On this tablet configuration, selecting a row updates the pane and starts no activity,
        // so no intent is queued.
        assertNull(shadowOf(catalog).getNextStartedActivity());
        assertEquals("English-French Dictionary", text(pane, R.id.name));
        assertEquals(View.VISIBLE, pane.findViewById(R.id.launch_app_demo).getVisibility());

        // The activity is fully torn down and restartApp is called before a new startCatalog.
        // Seeing English-French rather than German-English afterwards shows that the selection was
        // kept across the restart.
        controller.pause().stop().destroy();
        CatalogTestSupport.restartApp();
        assertEquals("English-French Dictionary", text(startCatalog().get().findViewById(R.id.product_container), R.id.name));
    }

    /** Builds the product screen that the catalog started. */
    private static ProductActivity open(CatalogActivity catalog) {
        // The class is asserted before building, so an unexpected intent fails here with a clear
        // message instead of inside Robolectric.
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    /**
     * Joins the titles with ", " and wraps them in brackets. For example, Buy, Try demo and
     * Details become "[Buy, Try demo, Details]". An empty menu gives "[]".
     */
    private static String titles(PopupMenu popup) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            titles.append(i == 0 ? "" : ", ").append(item.getTitle());
        }
        return "[" + titles + "]";
    }

    /**
     * The view with this id must be a TextView. A missing id gives a NullPointerException, and
     * another view type gives a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
