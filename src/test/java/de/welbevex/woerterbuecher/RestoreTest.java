/*
 * Robolectric tests of restoring purchases and of the screens around it. restoreFromMenu clicks
 * the catalog's restore menu item, checks that RestoreManager reports restoring, and waits until
 * it stops. The tests then read the dialog or message it left and whether PurchaseStatus counts
 * the product as bought. They also follow the neutral button to the FAQ, cancel a restore while it
 * runs, and drive a BillingRestoreTask directly through samsungRestore and PurchasedIapListener.
 * The last tests open the FAQ screens on phone and tablet and the RestoreMorePurchasesActivity for
 * an installed standalone app. Shared state goes through the singletons RestoreManager,
 * CatalogManager and LicenseManager and through PurchaseStatus, so the order of steps inside each
 * test matters.
 */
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
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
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

    /**
     * Looks the id up in the CatalogManager singleton, which is how each test gets the Product2
     * that PurchaseStatus checks.
     */
    private Product2 product(String id) {
        return CatalogManager.getInstance().findProduct(id);
    }

    private CatalogActivity restoreFromMenu() {
        CatalogActivity catalog = startCatalog().get();
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        // This check runs straight after the click, so the restore must already report restoring
        // by the time clickMenuItem returns. waitFor then polls until it no longer does.
        assertTrue(RestoreManager.getInstance().isRestoring());
        waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());
        return catalog;
    }

    /**
     * Presses the neutral button of the AlertDialog showing now, then runs idle so the start it
     * triggers goes through. It returns the next started intent, or null if none was started.
     */
    private Intent neutralButtonStarts(CatalogActivity catalog) {
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        return shadowOf(catalog).getNextStartedActivity();
    }

    @Test
    public void nothingRestoredSaysSoAndOffersTheFaq() {
        // the account's purchases in the old shop are asked for too: the migration server has none
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.invalid", "com.google"));
        // An account is added before the restore, and the restore still finds nothing. The result
        // is the empty message, and LicenseManager stays unlicensed.
        CatalogActivity catalog = restoreFromMenu();
        assertEquals(app.getString(R.string.restore_purchasing_empty), shownMessage());
        assertFalse(LicenseManager.getInstance().isLicensed());
        assertEquals(RestorePurchasesFAQActivity.class.getName(),
                neutralButtonStarts(catalog).getComponent().getClassName());
    }

    @Test
    public void restoredPurchasesAreListedAndCountAsBought() {
        // de_en is marked as bought through BillingHelper before the restore, so the restore has
        // exactly one purchase to find.
        BillingHelper.markPurchased("de_en");
        CatalogActivity catalog = restoreFromMenu();
        ListView list = ((AlertDialog) shownDialog()).getListView();
        // The list dialog holds one item, and that item is the product id string itself.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("de_en", list.getAdapter().getItem(0));
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
        // Once restored, de_en counts as bought, so its catalog row hides the buy button.
        assertEquals(View.GONE, row(catalog, "de_en").findViewById(R.id.buy).getVisibility());
        assertEquals(RestorePurchasesFAQActivity.class.getName(),
                neutralButtonStarts(catalog).getComponent().getClassName());
    }

    @Test
    public void restoreCancelledWithBackEndsSilently() throws Exception {
        BillingHelper.markPurchased("de_en");
        CatalogActivity catalog = startCatalog().get();
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        // The dialog showing right after the click is cancelled, which stands for pressing Back.
        // idle then lets the cancel take effect, so RestoreManager must already have stopped
        // restoring.
        shownDialog().cancel();
        idle();
        assertFalse(RestoreManager.getInstance().isRestoring());
        Thread.sleep(1000); // longer than the store query takes
        // Running idle again after the wait lets anything the finished store query posted run
        // first. Only then does the test check that no dialog appeared and that de_en was not
        // saved as bought.
        idle();
        assertEquals(null, shownDialog());
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));
    }

    /**
     * Builds a BillingRestoreTask with false and null as its last two arguments and sets it as
     * RestoreManager's currentTask before returning it. The caller then starts it, or hands it to
     * a PurchasedIapListener.
     */
    private BillingRestoreTask samsungRestore(CatalogActivity catalog) {
        BillingRestoreTask task = new BillingRestoreTask(catalog, false, null);
        RestoreManager.getInstance().currentTask = task;
        return task;
    }

    @Test
    public void samsungRestoreClearsRefundsAndShowsStoreErrors() {
        CatalogActivity catalog = startCatalog().get();
        // de_fr is saved as a local purchase while Billing reports only de_en. The restore
        // therefore keeps de_en and clears de_fr.
        PurchaseStatus.saveInAppPurchase(app, product("de_fr"),
                new BillingHelper.PurchaseInfo("o", app.getPackageName(), "de_fr", "0", "0", "", "t"));
        Billing.markPurchased("de_en");
        samsungRestore(catalog).start();
        waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());
        assertEquals("de_en", ((AlertDialog) shownDialog()).getListView().getAdapter().getItem(0));
        assertTrue(PurchaseStatus.checkPurchase(app, product("de_en")));
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_fr"))); // refunded
        // The list dialog is dismissed so that the next shownMessage reads the error shown by the
        // listener below.
        shownDialog().dismiss();

        // A PurchasedIAP carrying GET_PURCHASED_FAIL and null goes straight into the listener of a
        // fresh task. This must show the undefined-or-missing product message and end restoring.
        new PurchasedIapListener(samsungRestore(catalog)).purchasedIAP(
                new PurchasedIAP(Billing.Error.GET_PURCHASED_FAIL, null));
        assertEquals(app.getString(R.string.iap_error_undefined_or_product_does_not_exist), shownMessage());
        assertFalse(RestoreManager.getInstance().isRestoring());
    }

    @Test
    public void faqQuestionOpensItsAnswerScreen() {
        RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class).setup().get();
        ListView questions = (ListView) faq.findViewById(android.R.id.list);
        // The FAQ lists three questions. Position 2, the third one, is the registration code
        // question.
        assertEquals(3, questions.getAdapter().getCount());
        // A null view is passed, so the item click relies only on the position and id.
        questions.performItemClick(null, 2, 2);
        Intent intent = shadowOf(faq).getNextStartedActivity();
        assertEquals(RestorePurchasesFAQAnswerActivity.class.getName(), intent.getComponent().getClassName());

        // The answer screen is built from the intent the FAQ started, so it receives whatever
        // extras select the question.
        RestorePurchasesFAQAnswerActivity answer = Robolectric.buildActivity(RestorePurchasesFAQAnswerActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.restore_purchase_regcode_title), text(answer.getWindow().getDecorView(), R.id.question));
        String body = text(answer.getWindow().getDecorView(), R.id.answer);
        // The answer text is passed as the assertion message, so a failure prints what the answer
        // actually said.
        assertTrue(body, body.contains(app.getString(R.string.enter_serial)));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void faqOnATabletShowsTheAnswerBesideTheQuestions() {
        RestorePurchasesFAQActivity faq = Robolectric.buildActivity(RestorePurchasesFAQActivity.class).setup().get();
        View screen = faq.findViewById(R.id.faq_answer_fragment);
        // Before any click, the tablet's answer fragment shows the in-app question.
        assertEquals(app.getString(R.string.restore_purchase_inapp_title), text(screen, R.id.question));
        ((ListView) faq.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        // Clicking position 1 shows the standalone question in the same fragment. No activity is
        // queued, which is checked below.
        assertEquals(app.getString(R.string.restore_purchase_standalone_title), text(screen, R.id.question));
        assertTrue(text(screen, R.id.answer).length() > 0);
        assertEquals(null, shadowOf(faq).getNextStartedActivity());
    }

    /** The certificate of the publisher's standalone apps, as DrmPurchaseChecker compares it. */
    private static final String PUBLISHER_CERTIFICATE = "3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a";

    @Test
    public void aStandaloneAppWithoutTheDrmServiceIsOfferedForUpdateOrSentToTheStore() {
        // de_en's standalone app is installed, signed by the publisher, too old to answer the DRM check
        PackageInfo standalone = new PackageInfo();
        // The package name comes from CatalogManager.productCode for de_en, which is what ties the
        // installed app to that product.
        standalone.packageName = CatalogManager.productCode(product("de_en"));
        standalone.applicationInfo = new ApplicationInfo();
        standalone.applicationInfo.packageName = standalone.packageName;
        standalone.applicationInfo.nonLocalizedLabel = "Deutsch-Englisch";
        standalone.signatures = new Signature[] {new Signature(PUBLISHER_CERTIFICATE)};
        ServiceInfo service = new ServiceInfo();
        // The declared service is named after the package with ".WordService" appended and belongs
        // to the same package.
        service.name = standalone.packageName + ".WordService";
        service.packageName = standalone.packageName;
        standalone.services = new ServiceInfo[] {service};
        // The package is installed in Robolectric's package manager before the restore starts, so
        // the restore sees it.
        shadowOf(app.getPackageManager()).installPackage(standalone);
        CatalogActivity catalog = restoreFromMenu();
        // With that app installed, the restore starts RestoreMorePurchasesActivity, and the test
        // builds it from that intent.
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(RestoreMorePurchasesActivity.class.getName(), intent.getComponent().getClassName());
        RestoreMorePurchasesActivity more = Robolectric.buildActivity(RestoreMorePurchasesActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(android.R.id.list);
        // getView with a null convertView inflates a fresh row 0. Its text1 shows the app's
        // nonLocalizedLabel, and its button1 starts a store intent whose data contains the package
        // name.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Deutsch-Englisch", text(item, android.R.id.text1));
        item.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(standalone.packageName));
        // The standalone app is only offered for update. On its own it does not make de_en count
        // as bought.
        assertFalse(PurchaseStatus.checkPurchase(app, product("de_en")));

        // With an empty "updates" list, the screen shows only the install-from-store text in
        // text1.
        more = Robolectric.buildActivity(RestoreMorePurchasesActivity.class,
                new Intent(app, RestoreMorePurchasesActivity.class).putStringArrayListExtra("updates", new ArrayList<String>())).setup().get();
        assertEquals(app.getString(R.string.restore_more_purchases_install_from_play_store),
                text(more.getWindow().getDecorView(), android.R.id.text1));
    }
}
