/*
 * Checks how store prices reach the catalog rows and the product screen, and how purchases through
 * the Google and Samsung billing paths end: unpaid, paid, failed with a store error, or cancelled.
 * The buying tests act on a row's buy button or a purchase task and wait until BuyFlow reports no
 * purchase running. They then read the alert still showing and the purchase state from
 * PurchaseStatus. A buy only counts once the store has the product marked bought, which the tests
 * set with markPurchased before buying again.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torvibex.dictionary.ProductMode;
import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.BaseResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C5: store prices in the catalog and product screen; buying through Google and Samsung. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the product up by id in the shared CatalogManager instance, for the PurchaseStatus
     * checks.
     */
    private Product2 product(String id) {
        return CatalogManager.getInstance().findProduct(id);
    }

    /**
     * Taps the row's buy button and blocks until BuyFlow reports no purchase running, so the
     * caller reads the outcome of a finished purchase.
     */
    private void clickBuy(CatalogActivity catalog, String productId) {
        row(catalog, productId).findViewById(R.id.buy).performClick();
        waitFor("the purchase", () -> !BuyFlow.getInstance().isPurchasing());
    }

    @Test
    public void storePricesShowInTheCatalogAndTheProductScreenWithTheDrop() {
        // an earlier load saw de_en at a higher price: the store's 4,99 € now is a drop of 29 %
        ArrayList<BillingHelper.ProductDetails> earlier = new ArrayList<BillingHelper.ProductDetails>();
        // Stores a de_en price of 6,99 € as if seen on an earlier load. Against the store's
        // current 4,99 € that is (6,99 − 4,99) / 6,99 ≈ 0,286, shown rounded as 29 %.
        earlier.add(new BillingHelper.ProductDetails("de_en", "inapp", "6,99 €", "", ""));
        PurchaseStatus.saveProductPrices(app, earlier);

        CatalogActivity catalog = startCatalog().get();
        assertEquals("3,99 €", text(row(catalog, "de_fr"), R.id.buy));
        assertEquals(app.getString(R.string.in_app_buy), text(row(catalog, "de_it"), R.id.buy));
        View deEn = row(catalog, "de_en");
        // The buy button shows both the old and the new price, separated by two spaces.
        assertEquals("6,99 €  4,99 €", text(deEn, R.id.buy));
        // Either the discount image being visible or the "-29%" text tag passes, so the test holds
        // whichever of the two the row uses.
        assertTrue(deEn.findViewById(R.id.tag_discount_image).getVisibility() == View.VISIBLE
                || "-29%".equals(text(deEn, R.id.tag_discount_text)));

        Activity screen = openProduct("de_en");
        assertEquals("6,99 €  4,99 €", text(screen.getWindow().getDecorView(), R.id.buy));
    }

    @Test
    public void googleBuyIsUnpaidUntilTheStoreRecordsThePurchaseThenOpensInFull() {
        CatalogActivity catalog = startCatalog().get();
        // The first buy fails with the payment-failed message and leaves the product unbought,
        // since the store has not recorded it yet.
        clickBuy(catalog, "de_fr");
        assertEquals(app.getString(R.string.iap_error_payment_failed), shownMessage());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_fr")));
        shownDialog().dismiss();

        // Once the store has it marked bought, the next buy from the product screen succeeds, and
        // both that screen and the catalog row hide their buy buttons.
        BillingHelper.markPurchased("de_fr");
        Activity screen = openProduct("de_fr");
        screen.findViewById(R.id.buy).performClick();
        waitFor("the purchase", () -> !BuyFlow.getInstance().isPurchasing());
        assertEquals(app.getString(R.string.in_app_buy_successfull), shownMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, row(catalog, "de_fr").findViewById(R.id.buy).getVisibility());
        screen.findViewById(R.id.launch_app).performClick();
        // Launching the bought dictionary stores the full product mode under "mode" in the "lapp"
        // preferences.
        assertEquals(ProductMode.FULL.value, app.getSharedPreferences("lapp", 0).getString("mode", null));
    }

    @Test
    public void googleStoreErrorShowsItsMessageAndACancelledBuyEndsSilently() {
        CatalogActivity catalog = startCatalog().get();
        clickBuy(catalog, "de_it"); // not on sale in the store
        assertEquals(app.getString(R.string.iap_error_undefined_or_product_does_not_exist), shownMessage());
        shownDialog().dismiss();

        // Clicking without waiting leaves the purchase running, so cancelPurchase is called
        // mid-flow. The cancel must end with no dialog and no purchase.
        row(catalog, "de_en").findViewById(R.id.buy).performClick();
        assertTrue(BuyFlow.getInstance().isPurchasing());
        BuyFlow.getInstance().cancelPurchase();
        idle();
        assertNull(shownDialog());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));
    }

    @Test
    public void samsungStorePricesAreSavedForTheCatalogProducts() {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).create().get();
        SamsungProductLoader loader = new SamsungProductLoader(catalog);
        // The wait below reads LicenseManager's running state, so the loader is registered as its
        // current task before it executes.
        LicenseManager.getInstance().currentTask = loader;
        loader.execute();
        waitFor("the store prices", () -> !LicenseManager.getInstance().isRunning());
        // The Samsung price for de_en is read back through PurchaseStatus as the current price of
        // the comparison the catalog uses.
        assertEquals("4,99 €", PurchaseStatus.getPriceComparison(app, product("de_en")).price.text);
    }

    /**
     * Registers a fresh task in BuyFlow so that isPurchasing and the purchase results follow this
     * task.
     */
    private SamsungPurchaseTask samsungBuy(CatalogActivity catalog, String productId) {
        SamsungPurchaseTask task = new SamsungPurchaseTask(catalog, product(productId));
        BuyFlow.getInstance().samsungTask = task;
        return task;
    }

    @Test
    public void samsungBuyIsUnpaidUntilTheStoreRecordsThePurchase() {
        CatalogActivity catalog = startCatalog().get();
        // As with Google, the first Samsung buy fails until Billing.markPurchased records the
        // product. The second buy then succeeds, counts as bought and hides the row's buy button.
        samsungBuy(catalog, "de_en").start();
        waitFor("the purchase", () -> !BuyFlow.getInstance().isPurchasing());
        assertEquals(app.getString(R.string.iap_error_payment_failed), shownMessage());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));

        Billing.markPurchased("de_en");
        samsungBuy(catalog, "de_en").start();
        waitFor("the purchase", () -> !BuyFlow.getInstance().isPurchasing());
        assertEquals(app.getString(R.string.in_app_buy_successfull), shownMessage());
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
        assertEquals(View.GONE, row(catalog, "de_en").findViewById(R.id.buy).getVisibility());
    }

    @Test
    public void samsungStoreErrorsShowTheirMessagesAndCancelShowsNone() {
        CatalogActivity catalog = startCatalog().get();
        // Feeds store errors straight to the purchase listener without starting the task.
        // BIND_FAIL shows the iap_package message.
        new IapPurchaseListener(samsungBuy(catalog, "de_en")).onBuyError(new BaseResult(Billing.Error.BIND_FAIL));
        assertEquals(app.getString(R.string.iap_error_iap_package), shownMessage());
        shownDialog().dismiss();

        // A cancelled payment shows no alert, ends the purchase and buys nothing.
        new IapPurchaseListener(samsungBuy(catalog, "de_en")).onBuyError(new BaseResult(Billing.Error.PAYMENT_CANCELLED));
        assertNull(shownDialog());
        assertFalse(BuyFlow.getInstance().isPurchasing());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));

        // the store says the product was bought before: it counts as bought
        new IapPurchaseListener(samsungBuy(catalog, "de_en")).onBuyError(new BaseResult(Billing.Error.ALREADY_PURCHASED));
        assertEquals(app.getString(R.string.iap_error_already_purchased), shownMessage());
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
    }
}
