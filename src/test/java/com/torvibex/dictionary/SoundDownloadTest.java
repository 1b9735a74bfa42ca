/*
 * Drives the sound-base download for a bought de_en dictionary against the rule's local download
 * server. The helpers chain: openBoughtDeEn, openComponents, confirm to start
 * DownloadProgressActivity, then runService to hand each Intent that screen starts to
 * BaseLoaderService. The same button stops or resumes the download. Tests check the finished file
 * and that no ".part" file is left, resume from the bytes reached, a stop after the last byte, a
 * stopped server and the purchase prompt outside full mode. The server records each Range header
 * it gets.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrivo.core.AppLocale;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.settings.SettingsActivity;
import com.evrivo.settings.SettingsTestHelper;
import com.torvibex.vending.BillingHelper;

import de.welbevex.woerterbuecher.CatalogActivity;
import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.CatalogTestSupport;
import de.welbevex.woerterbuecher.DictType;
import de.welbevex.woerterbuecher.DownloadManager;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundDownloadTest {

    @Rule
    public final CatalogTestSupport.DownloadServer server = new CatalogTestSupport.DownloadServer();

    /** de_en bought, its base downloaded (the sample base where the catalog's download leaves it): its main screen. */
    static DictionaryTestHelper openBoughtDeEn() throws Exception {
        // A mounted card is set first, because the base and sound paths lie on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File base = new File(DownloadManager.getFilePath(CatalogManager.getInstance().findProduct("de_en"), DictType.DICT));
        base.getParentFile().mkdirs();
        // The sample dictionary base is put where the catalog's download would leave it, so buying
        // needs no base download.
        Files.copy(Path.of("stubs/dict/bases/1101.sdc"), base.toPath());
        BillingHelper.markPurchased("de_en");
        CatalogActivity catalog = CatalogTestSupport.startCatalog().get();
        CatalogTestSupport.row(catalog, "de_en").findViewById(R.id.buy).performClick();
        // The launch button becomes visible once the purchase has gone through.
        CatalogTestSupport.waitFor("the purchase", () -> CatalogTestSupport.row(catalog, "de_en")
                .findViewById(R.id.launch_app).getVisibility() == View.VISIBLE);
        DictionaryTestHelper h = DictionaryTestHelper.open("de_en", false);
        assertTrue(LaunchApplication.isFullVersion());
        return h;
    }

    /** Settings, components: the sound-base screen the entry starts. */
    static DownloadSelectedActivity openComponents(DictionaryTestHelper h) {
        SettingsActivity settings = SettingsTestHelper.openSettings(h);
        assertNotNull(settings.findPreference("components_cat"));
        SettingsTestHelper.click(settings, "components_pref");
        // The same Intent object must come from the for-result queue and the plain queue.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(settings).getNextStartedActivity());
        assertEquals(DownloadSelectedActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadSelectedActivity.class, intent).setup().get();
    }

    /** Forward, OK in the confirmation: the download screen it starts. */
    static ActivityController<DownloadProgressActivity> confirm(DownloadSelectedActivity select) {
        select.findViewById(R.id.btn_forward).performClick();
        // Forward asks for confirmation; OK starts the download screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DictionaryTestHelper.idle();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(DownloadProgressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadProgressActivity.class, intent).setup();
    }

    /** Runs the service the screen started (a first start creates it). */
    static ServiceController<BaseLoaderService> runService(Activity from, ServiceController<BaseLoaderService> service) {
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(BaseLoaderService.class.getName(), intent.getComponent().getClassName());
        // The first call creates the service with start id 1; later calls reuse that controller
        // with the new Intent, always with start id 2.
        if (service == null) {
            return Robolectric.buildService(BaseLoaderService.class, intent).create().startCommand(0, 1);
        }
        return service.withIntent(intent).startCommand(0, 2);
    }

    /** The download screen's stop / proceed button; proceed asks first, and OK is tapped. */
    static void tapStopOrProceed(DownloadProgressActivity progress, boolean proceed) {
        // While downloading, this button stops; once paused, it proceeds and asks first.
        progress.findViewById(R.id.btn_cancel_downloading).performClick();
        if (proceed) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        DictionaryTestHelper.idle();
    }

    static CatalogEntry soundBase(android.content.Context context) {
        // The sound base is taken as the catalog's first item.
        return (CatalogEntry) DownloadCatalog.getInstance(context).getItems().get(0);
    }

    @Test
    public void aSoundBaseDownloadsFromTheSettingsAndTheDictionaryRegistersIt() throws Exception {
        DictionaryTestHelper h = openBoughtDeEn();
        DownloadSelectedActivity select = openComponents(h);
        CheckBox sound = (CheckBox) select.findViewById(R.id.checkbox_sound_base_first);
        assertEquals(View.VISIBLE, sound.getVisibility());
        assertTrue(sound.isChecked());
        // The label is the catalog name with the size in bytes; it matches the 874 bytes checked
        // after the download.
        assertEquals("Sound base German (874.0 B)", sound.getText().toString());
        assertEquals(View.GONE, select.findViewById(R.id.checkbox_sound_base_second).getVisibility());

        ActivityController<DownloadProgressActivity> progress = confirm(select);
        runService(progress.get(), null);
        File sounds = new File(DownloadCatalog.getPath(select, soundBase(select)));
        // Waits until the progress screen starts the next activity, which marks the download's
        // end.
        SettingsTestHelper.waitFor("the download's end", () -> shadowOf(progress.get()).peekNextStartedActivity() != null);
        assertEquals(874, sounds.length());
        // The download is written to a ".part" file that is gone once the base is installed under
        // its own name.
        assertFalse(new File(sounds.getPath() + ".part").exists());

        // The download screen goes back to the dictionary, which loads again with the sound base.
        Intent start = shadowOf(progress.get()).getNextStartedActivity();
        assertEquals(Start.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(Start.class, start).setup();
        DictionaryTestHelper.idle();
        LaunchApplication app = (LaunchApplication) select.getApplication();
        assertNotNull(app.getCurrentEngine().getDictionaries().getListener().getHelperForLanguage(AppLocale.German.id));
        // With the sound base installed, the components category is gone from the settings.
        assertNull(SettingsTestHelper.openSettings(h).findPreference("components_cat"));
    }

    @Test
    public void aPausedDownloadResumesFromTheByteReached() throws Exception {
        DictionaryTestHelper h = openBoughtDeEn();
        DownloadSelectedActivity select = openComponents(h);
        File part = new File(DownloadCatalog.getPath(select, soundBase(select)) + ".part");
        server.setSlow(100, 100);
        DownloadProgressActivity progress = confirm(select).get();
        ServiceController<BaseLoaderService> service = runService(progress, null);
        // Waits for at least 200 bytes so the stop falls partway through the 874.
        SettingsTestHelper.waitFor("some bytes", () -> part.length() >= 200);

        tapStopOrProceed(progress, false);
        // The stop Intent only acts once it reaches the service.
        service = runService(progress, service);
        SettingsTestHelper.waitFor("the pause", () -> progress.paused);
        long reached = part.length();
        // The pause must leave a partial file, strictly between empty and the full 874 bytes.
        assertTrue(reached + " bytes", reached > 0 && reached < 874);
        assertEquals(progress.getString(R.string.download_base_proceed),
                ((TextView) progress.findViewById(R.id.btn_cancel_downloading)).getText().toString());

        tapStopOrProceed(progress, true);
        runService(progress, service);
        SettingsTestHelper.waitFor("the download's end", () -> shadowOf(progress).peekNextStartedActivity() != null);
        // The resume asks for the rest from the byte reached, for example "bytes=300-" after 300
        // bytes.
        assertEquals("bytes=" + reached + "-", server.ranges.get(server.ranges.size() - 1));
        assertEquals(Files.readAllBytes(Path.of("stubs/dict/sounds/1103.sdc")).length,
                new File(DownloadCatalog.getPath(select, soundBase(select))).length());
    }

    @Test
    public void aDownloadStoppedAtItsLastByteIsInstalledOnProceed() throws Exception {
        DictionaryTestHelper h = openBoughtDeEn();
        DownloadSelectedActivity select = openComponents(h);
        File sounds = new File(DownloadCatalog.getPath(select, soundBase(select)));
        File part = new File(sounds.getPath() + ".part");
        server.setSlow(100, 300);
        DownloadProgressActivity progress = confirm(select).get();
        ServiceController<BaseLoaderService> service = runService(progress, null);
        // Waits for 800 of the 874 bytes; by the time the pause takes effect, the part file holds
        // them all.
        SettingsTestHelper.waitFor("all but the last bytes", () -> part.length() >= 800);

        tapStopOrProceed(progress, false);
        service = runService(progress, service);
        SettingsTestHelper.waitFor("the pause", () -> progress.paused);
        assertEquals(874, part.length());

        // The server answers the resume past the end with 416: the part file is the whole base.
        tapStopOrProceed(progress, true);
        runService(progress, service);
        SettingsTestHelper.waitFor("the download's end", () -> shadowOf(progress).peekNextStartedActivity() != null);
        // The resume still asks from byte 874, one past the end.
        assertEquals("bytes=874-", server.ranges.get(server.ranges.size() - 1));
        assertEquals(874, sounds.length());
        assertFalse(part.exists());
    }

    @Test
    public void aStoppedServerEndsInTheErrorDialog() throws Exception {
        DictionaryTestHelper h = openBoughtDeEn();
        DownloadSelectedActivity select = openComponents(h);
        server.stop();
        DownloadProgressActivity progress = confirm(select).get();
        runService(progress, null);
        // Waits for the screen to set its error dialog when the stopped server cannot be reached.
        SettingsTestHelper.waitFor("the error", () -> progress.errorDialog != null);
        assertEquals(progress.getString(R.string.download_base_error_server),
                shadowOf((AlertDialog) progress.errorDialog).getMessage().toString());
        // The failure leaves the screen paused and installs no file.
        assertTrue(progress.paused);
        assertFalse(new File(DownloadCatalog.getPath(select, soundBase(select))).exists());
    }

    @Test
    public void outsideFullModeTheSoundBaseAsksForThePurchase() {
        // The demo is not full mode, so the sound base needs a purchase.
        DictionaryTestHelper h = DictionaryTestHelper.openDemo();
        DownloadSelectedActivity select = openComponents(h);
        // Opened from the settings, the sound base is preselected.
        assertTrue(((CheckBox) select.findViewById(R.id.checkbox_sound_base_first)).isChecked());
        select.findViewById(R.id.btn_forward).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.promo_buy_to_get_sound_message),
                shadowOf(dialog).getTitle().toString());
        // The purchase prompt replaces the download screen: no activity was started.
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
