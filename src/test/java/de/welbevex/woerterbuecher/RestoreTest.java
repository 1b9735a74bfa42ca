package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.PurchasedIAP;

import de.welbevex.woerterbuecher.restorepurchasesfaq.RestorePurchasesFAQActivity;
import de.welbevex.woerterbuecher.restorepurchasesfaq.RestorePurchasesFAQAnswerActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** C6: restore purchases from the catalog's menu, its dialogs, the FAQ screens, more purchases. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Product2 product(String id) {
        return CatalogManager.getInstance().findProduct(id);
    }

    private CatalogActivity restoreFromMenu() {
        CatalogActivity catalog = startCatalog().get();
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        assertTrue(RestoreManager.getInstance().isRestoring());
        waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());
        return catalog;
    }

    private Intent neutralButtonStarts(CatalogActivity catalog) {
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        return shadowOf(catalog).getNextStartedActivity();
    }

    @Test
    public void nothingRestoredSaysSoAndOffersTheFaq() {
        // the account's purchases in the old shop are asked for too: the migration server has none
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.invalid", "com.google"));
        CatalogActivity catalog = restoreFromMenu();
        assertEquals(app.getString(R.string.restore_purchasing_empty), shownMessage());
        assertFalse(LicenseManager.getInstance().isLicensed());
        assertEquals(RestorePurchasesFAQActivity.class.getName(),
                neutralButtonStarts(catalog).getComponent().getClassName());
    }

    @Test
    public void restoredPurchasesAreListedAndCountAsBought() {
        BillingHelper.markPurchased("de_en");
        CatalogActivity catalog = restoreFromMenu();
        ListView list = ((AlertDialog) shownDialog()).getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("de_en", list.getAdapter().getItem(0));
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
        assertEquals(View.GONE, row(catalog, "de_en").findViewById(R.id.buy).getVisibility());
        assertEquals(RestorePurchasesFAQActivity.class.getName(),
                neutralButtonStarts(catalog).getComponent().getClassName());
    }

    @Test
    public void restoreCancelledWithBackEndsSilently() throws Exception {
        BillingHelper.markPurchased("de_en");
        CatalogActivity catalog = startCatalog().get();
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        shownDialog().cancel();
        idle();
        assertFalse(RestoreManager.getInstance().isRestoring());
        Thread.sleep(1000); // longer than the store query takes
        idle();
        assertEquals(null, shownDialog());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));
    }

    private BillingRestoreTask samsungRestore(CatalogActivity catalog) {
        BillingRestoreTask task = new BillingRestoreTask(catalog, false, null);
        RestoreManager.getInstance().currentTask = task;
        return task;
    }

    @Test
    public void samsungRestoreClearsRefundsAndShowsStoreErrors() {
        CatalogActivity catalog = startCatalog().get();
        PurchaseStatus.saveInAppPurchase(app, product("de_fr"),
                new BillingHelper.PurchaseInfo("o", app.getPackageName(), "de_fr", "0", "0", "", "t"));
        Billing.markPurchased("de_en");
        samsungRestore(catalog).start();
        waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());
        assertEquals("de_en", ((AlertDialog) shownDialog()).getListView().getAdapter().getItem(0));
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_fr"))); // refunded
        shownDialog().dismiss();

        new PurchasedIapListener(samsungRestore(catalog)).purchasedIAP(
                new PurchasedIAP(Billing.Error.GET_PURCHASED_FAIL, null));
        assertEquals(app.getString(R.string.iap_error_undefined_or_product_does_not_exist), shownMessage());
        assertFalse(RestoreManager.getInstance().isRestoring());
    }

    @Test
    public void faqQuestionOpensItsAnswerScreen() {
        RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class).setup().get();
        ListView questions = (ListView) faq.findViewById(android.R.id.list);
        assertEquals(3, questions.getAdapter().getCount());
        questions.performItemClick(null, 2, 2);
        Intent intent = shadowOf(faq).getNextStartedActivity();
        assertEquals(RestorePurchasesFAQAnswerActivity.class.getName(), intent.getComponent().getClassName());

        RestorePurchasesFAQAnswerActivity answer = Robolectric.buildActivity(RestorePurchasesFAQAnswerActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.restore_purchase_regcode_title), text(answer.getWindow().getDecorView(), R.id.question));
        String body = text(answer.getWindow().getDecorView(), R.id.answer);
        assertTrue(body, body.contains(app.getString(R.string.enter_serial)));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void faqOnATabletShowsTheAnswerBesideTheQuestions() {
        RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class).setup().get();
        View screen = faq.findViewById(R.id.faq_answer_fragment);
        assertEquals(app.getString(R.string.restore_purchase_inapp_title), text(screen, R.id.question));
        ((ListView) faq.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.restore_purchase_standalone_title), text(screen, R.id.question));
        assertTrue(text(screen, R.id.answer).length() > 0);
        assertEquals(null, shadowOf(faq).getNextStartedActivity());
    }

    @Test
    public void morePurchasesListsTheAppsToUpdateOrSendsToTheStore() {
        PackageInfo standalone = new PackageInfo();
        standalone.packageName = "de.welbevex.standalone.de_en";
        standalone.applicationInfo = new ApplicationInfo();
        standalone.applicationInfo.packageName = standalone.packageName;
        standalone.applicationInfo.nonLocalizedLabel = "Deutsch-Englisch";
        shadowOf(app.getPackageManager()).installPackage(standalone);
        ArrayList<String> updates = new ArrayList<String>();
        updates.add(standalone.packageName);
        RestoreMorePurchasesActivity more = Robolectric.buildActivity(RestoreMorePurchasesActivity.class,
                new Intent(app, RestoreMorePurchasesActivity.class).putStringArrayListExtra("updates", updates)).setup().get();
        ListView list = (ListView) more.findViewById(android.R.id.list);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Deutsch-Englisch", text(item, android.R.id.text1));
        item.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(standalone.packageName));

        more = Robolectric.buildActivity(RestoreMorePurchasesActivity.class,
                new Intent(app, RestoreMorePurchasesActivity.class).putStringArrayListExtra("updates", new ArrayList<String>())).setup().get();
        assertEquals(app.getString(R.string.restore_more_purchases_install_from_play_store),
                text(more.getWindow().getDecorView(), android.R.id.text1));
    }
}
