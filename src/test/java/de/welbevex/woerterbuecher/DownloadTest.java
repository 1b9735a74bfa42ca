/*
 * Robolectric tests of downloading dictionary bases, run against the DownloadServer rule from
 * CatalogTestSupport. The rule starts the server before each test, records each request's Range
 * header in ranges (an empty string when there is none) and can throttle writes. The tests tap
 * demo, download or launch buttons on catalog rows or product screens and confirm the dialog with
 * answer. They then poll with waitFor on DownloadManager status, row texts or started activities,
 * while idle runs the main looper. The checks cover progress text, pause and resume with a Range
 * request from the partial file's length, error dialogs and their retries, refusal without storage
 * or network, a base replaced by the served one, and row redraw when storage is mounted.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.CatalogTestSupport.buy;
import static de.welbevex.woerterbuecher.CatalogTestSupport.idle;
import static de.welbevex.woerterbuecher.CatalogTestSupport.openProduct;
import static de.welbevex.woerterbuecher.CatalogTestSupport.placeBase;
import static de.welbevex.woerterbuecher.CatalogTestSupport.position;
import static de.welbevex.woerterbuecher.CatalogTestSupport.row;
import static de.welbevex.woerterbuecher.CatalogTestSupport.startCatalog;
import static de.welbevex.woerterbuecher.CatalogTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;
import com.torvibex.vending.BillingHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C9 download a dictionary base from the catalog, against the download server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * As a JUnit rule, the server starts before each test and stops after it, so ranges starts
     * empty in every test.
     */
    @Rule
    public final CatalogTestSupport.DownloadServer server = new CatalogTestSupport.DownloadServer();

    /**
     * External storage counts as mounted by default, since downloads need it.
     * noDownloadStartsWithoutStorageOrNetwork unmounts it on purpose.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aDemoBaseDownloadsFromItsRowWithProgressThenOpens() throws Exception {
        // Each write sleeps 50 ms and sends at most 32 bytes, so the 741-byte demo takes 24
        // writes, about 1.2 s. That leaves time to see progress well within waitFor's 10 s.
        server.setSlow(32, 50);
        CatalogActivity catalog = startCatalog().get();
        row(catalog, "en_fr").findViewById(R.id.launch_app_demo).performClick();
        // The demo button first asks for confirmation, and the positive button starts the
        // download.
        answer(DialogInterface.BUTTON_POSITIVE);

        // The array lets the lambda keep the last row it drew, so the checks after waitFor look at
        // that same view.
        View[] row = new View[1];
        // The regex wants a nonzero byte count out of 741, so a row that has not received any
        // bytes yet keeps waiting.
        waitFor("the progress", () -> text(row[0] = row(catalog, "en_fr"), R.id.status_left).matches("[1-9][0-9]*B of 741B"));
        // One or two digits, first digit not zero: 1% to 99%. For example, 64 of 741 bytes would
        // show as 8%.
        assertTrue(text(row[0], R.id.status_right), text(row[0], R.id.status_right).matches("[1-9][0-9]?%"));
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.pause).getVisibility());
        // While the download runs, the row offers pause instead of buy.
        assertEquals(View.GONE, row[0].findViewById(R.id.buy).getVisibility());

        // Done: the demo that was asked for opens from the downloaded file.
        waitFor("the open", () -> shadowOf(catalog).peekNextStartedActivity() != null);
        // peekNextStartedActivity in waitFor leaves the intent queued, and getNextStartedActivity
        // here takes it off the queue.
        assertEquals(Start.class.getName(), shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DictStatus.DOWNLOADED, DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT));
        assertTrue(LaunchApplication.isDemoVersion());
        assertEquals(demoFile("en_fr").getPath(), LaunchApplication.getBaseName());
        // The downloaded demo must match the served sample byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/dict/bases/1202.sdc")), Files.readAllBytes(demoFile("en_fr").toPath()));
    }

    @Test
    public void pauseKeepsTheBytesResumeGoesOnFromThemAndTheFinishedDownloadStays() throws Exception {
        server.setSlow(32, 50);
        ProductActivity screen = openProduct("en_fr");
        screen.findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The product screen has no list, so the status text is read from its whole window.
        waitFor("the progress", () -> text(screen.getWindow().getDecorView(), R.id.status_left).matches("[1-9][0-9]*B of 741B"));

        screen.findViewById(R.id.pause).performClick();
        // A paused download reports MISSED, the same status as one never started.
        waitFor("the pause", () -> DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT) == DictStatus.MISSED);
        // The bytes received so far stay in a file named like the target plus ".part".
        long reached = new File(demoFile("en_fr").getPath() + ".part").length();
        assertTrue(reached > 0 && reached < 741);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.launch_app_demo).getVisibility());

        screen.findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the open", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The first request had no Range header and was recorded as "". The resumed one asks from
        // the kept length, e.g. "bytes=320-" after 320 bytes.
        assertEquals("bytes=" + reached + "-", server.ranges.get(1));
        // A byte-exact match shows the resumed part was appended to the kept bytes in the right
        // place.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/dict/bases/1202.sdc")), Files.readAllBytes(demoFile("en_fr").toPath()));

        // The finished download is not started again.
        Thread.sleep(300);
        // After the wait, idle runs anything posted meanwhile, so a restarted download would show
        // up as a third request.
        idle();
        assertEquals(2, server.ranges.size());
        assertEquals(DictStatus.DOWNLOADED, DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT));
    }

    @Test
    public void aStoppedServerEndsInTheErrorDialogWhoseRetryDownloads() throws Exception {
        // The server is stopped before the tap, so the connection fails without reaching the
        // handler.
        server.stop();
        ProductActivity screen = openProduct("en_fr");
        screen.findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the error", () -> message(screen.getString(R.string.cant_download_base_check_network)));
        assertEquals(DictStatus.MISSED, DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT));

        // start retries binding while the port is still held, for up to 60 s.
        server.start();
        // The positive button of the error dialog starts the download again.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the retried download",
                () -> DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT) == DictStatus.DOWNLOADED);
        // Only the retry is recorded, because the failed attempt never reached the server.
        assertEquals(1, server.ranges.size());
    }

    @Test
    public void aBaseMissingOnTheServerEndsInTheCatalogsErrorDialogWhichTriesAgain() {
        // de_it's demo is not on the server, so the request arrives but the download fails with
        // the try-later message.
        CatalogActivity catalog = startCatalog().get();
        row(catalog, "de_it").findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the error", () -> message(catalog.getString(R.string.cant_download_base_try_later)));
        assertEquals("Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(DictStatus.MISSED, DownloadManager.getInstance().getStatus(product("de_it"), DictType.DEMO_DICT));

        // The neutral button tries again. The wait needs the second request and the end of that
        // download.
        answer(DialogInterface.BUTTON_NEUTRAL);
        waitFor("the second try", () -> server.ranges.size() == 2 && !DownloadManager.isDownloading(product("de_it")));
    }

    @Test
    public void noDownloadStartsWithoutStorageOrNetwork() {
        CatalogActivity catalog = startCatalog().get();
        // Storage is unmounted after the catalog started, so the check happens at the tap and ends
        // in a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        row(catalog, "en_fr").findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(catalog.getString(R.string.cant_start_download_storage_not_accessible), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no active network, the second tap is refused with the network toast instead.
        shadowOf((ConnectivityManager) catalog.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(catalog, "en_fr").findViewById(R.id.launch_app_demo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(catalog.getString(R.string.cant_start_download_network_unavailable), ShadowToast.getTextOfLatestToast());

        assertEquals(DictStatus.MISSED, DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DEMO_DICT));
        // Neither tap sent any request to the server.
        assertEquals(0, server.ranges.size());
    }

    @Test
    public void aBaseOfAnotherSizeIsNotOpenedButDownloadedAgainThenOpens() throws Exception {
        // A different sample sits at de_en's full-base path before the catalog starts. The test
        // ends by checking that the served 1101.sdc replaced it at the same path.
        String base = placeBase("de_en", DictType.DICT, "bases/1102.sdc");
        CatalogActivity catalog = startCatalog().get();
        buy(catalog, "de_en");

        row(catalog, "de_en").findViewById(R.id.launch_app).performClick();
        // The placed base is not opened. A dialog asks for the current base first.
        assertNull(shadowOf(catalog).getNextStartedActivity());
        assertTrue(message(catalog.getString(R.string.need_download_last_base_before_continue)));

        // Confirming downloads the base, and the full version then opens from it.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the open", () -> shadowOf(catalog).peekNextStartedActivity() != null);
        assertTrue(LaunchApplication.isFullVersion());
        assertEquals(base, LaunchApplication.getBaseName());
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/dict/bases/1101.sdc")), Files.readAllBytes(Path.of(base)));
    }

    @Test
    public void theProductScreensAndThePrintEditionsDownloadButtonsDownload() {
        CatalogActivity catalog = startCatalog().get();
        buy(catalog, "en_fr");
        // markPurchased followed by a restore brings in the print edition, as in the catalog
        // tests.
        BillingHelper.markPurchased("de_en_print");
        shadowOf(catalog).clickMenuItem(R.id.menu_restore);
        waitFor("the restore", () -> !RestoreManager.getInstance().isRestoring());

        // The print edition's base is not on the server: its request is what counts.
        row(catalog, "de_en").findViewById(R.id.print).findViewById(R.id.download).performClick();
        // The print edition's base is not served, so the test waits for its single request and the
        // end of that attempt.
        waitFor("the print edition's request", () -> server.ranges.size() == 1 && !DownloadManager.isDownloading(product("de_en_print")));

        // openProduct leaves the catalog stopped under the product screen. The full base is then
        // downloaded from that screen's button.
        ProductActivity screen = openProduct("en_fr");
        screen.findViewById(R.id.download).performClick();
        waitFor("the full base", () -> DownloadManager.getInstance().getStatus(product("en_fr"), DictType.DICT) == DictStatus.DOWNLOADED);
    }

    @Test
    public void aMountedStorageRedrawsTheRows() throws Exception {
        CatalogActivity catalog = startCatalog().get();
        buy(catalog, "en_fr");
        // shownRow reads the row the list has laid out, which is what must change after the
        // broadcast.
        assertEquals(View.VISIBLE, shownRow(catalog, "en_fr").findViewById(R.id.download).getVisibility());

        // A storage that holds en_fr's base is mounted.
        placeBase("en_fr", DictType.DICT, "bases/1201.sdc");
        // The base is placed first and the mount broadcast sent afterwards. idle delivers it so
        // the list can redraw.
        catalog.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        idle();

        assertEquals(View.VISIBLE, shownRow(catalog, "en_fr").findViewById(R.id.launch_app).getVisibility());
        assertEquals(View.GONE, shownRow(catalog, "en_fr").findViewById(R.id.download).getVisibility());
    }

    /** The row as the list shows it (laid out on a phone screen), not drawn afresh. */
    private static View shownRow(Activity activity, String productId) {
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at 720x1280 makes the ListView create its visible children.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Child index is the list position minus the first visible position. This only works while
        // the row is on screen.
        return list.getChildAt(position(list, productId) - list.getFirstVisiblePosition());
    }

    /** Taps a button of the dialog on screen. */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // idle lets the work posted by the click run before the caller checks anything.
        idle();
    }

    private static boolean message(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // False when no alert dialog exists or it is not showing, so waitFor keeps polling.
        return dialog != null && dialog.isShowing() && text.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static Product2 product(String productId) {
        return CatalogManager.getInstance().findProduct(productId);
    }

    private static File demoFile(String productId) {
        // The demo's target path comes from DownloadManager. The pause test appends ".part" to it
        // for the partial file.
        return new File(DownloadManager.getFilePath(product(productId), DictType.DEMO_DICT));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
