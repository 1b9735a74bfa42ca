/*
 * Robolectric tests of the word list's quick-action "PENREADER" entry, covering both ways it can
 * start. When the handwriting data file is missing, a confirm dialog leads to a download from the
 * rule's local server, and then a "ready" dialog starts the pen view. When the file is already
 * there, the pen view starts at once. One test stops the server to reach the error dialog, then
 * restarts it and uses the retry button. The helpers below check the data file, wait for a dialog
 * with a given message, and assert that the pen view is showing.
 */
package com.evrivo.quickaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.application.PenReaderInApp.PenReaderSettings;
import com.application.PenReaderInApp.PenReaderView;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.DictionaryTestHelper;
import com.evrivo.settings.SettingsActivity;
import com.evrivo.settings.SettingsTestHelper;

import de.welbevex.woerterbuecher.CatalogTestSupport;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PenReaderActionTest {

    /**
     * The rule gives each test its own download server. The tests stop and restart it to force a
     * failed download and then a retry, and they read its ranges list to check that requests
     * reached it.
     */
    @Rule
    public final CatalogTestSupport.DownloadServer server = new CatalogTestSupport.DownloadServer();

    /** The handwriting data of the trial dictionary's German list (catalog component "penreader"). */
    private static File dataFile(DictionaryActivity words) {
        // The tests treat the existence of this file as the sign of a finished download; a
        // complete download is 92 bytes long.
        return new File(words.getFilesDir(), "pprsm_de.dat");
    }

    /**
     * Polls until the newest alert dialog is showing with exactly this message. String.valueOf
     * turns a null message into "null", so a dialog with no message never matches.
     */
    private static void waitForDialog(final String message) {
        SettingsTestHelper.waitFor(message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /**
     * The pen counts as started only when three things hold: the activity's flag is set, the pen
     * container is visible, and the container's first child is a PenReaderView.
     */
    private static void assertPenStarted(DictionaryActivity words) {
        assertTrue(words.isPenReaderActive());
        ViewGroup pens = (ViewGroup) words.findViewById(R.id.pen_container);
        assertEquals(View.VISIBLE, pens.getVisibility());
        assertTrue(pens.getChildAt(0) instanceof PenReaderView);
    }

    @Test
    public void handwritingDownloadsItsDataThenStartsOnTheSearchField() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        assertFalse(dataFile(words).exists());

        // The data file is missing, so the tap shows a confirm dialog instead of starting the pen.
        SettingsTestHelper.tap(SettingsTestHelper.openPopup(words), "PENREADER");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The download runs on other threads. The check requires a dialog other than the confirm
        // one, so the still-latest confirm dialog is not mistaken for the result.
        SettingsTestHelper.waitFor("the download's end", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != confirm && d.isShowing() && dataFile(words).exists();
        });
        assertEquals(92, dataFile(words).length());
        AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(ready).getMessage());
        assertTrue(message, message.endsWith(" is ready."));
        // At least one request must have reached the server during the download.
        assertTrue(server.ranges.size() > 0);
        // Only confirming the "ready" dialog starts the pen view; the idle call runs the work this
        // posts to the main looper.
        ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DictionaryTestHelper.idle();
        assertPenStarted(words);
    }

    @Test
    public void aStoppedServerEndsInTheErrorDialogWhoseRetryDownloads() throws Exception {
        // The server is stopped before the tap, so the download is bound to fail.
        server.stop();
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        SettingsTestHelper.tap(SettingsTestHelper.openPopup(words), "PENREADER");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForDialog(words.getString(R.string.cant_download_base_check_network));
        assertFalse(dataFile(words).exists());

        server.start();
        // The error dialog's neutral button retries the download against the restarted server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        SettingsTestHelper.waitFor("the data file", () -> dataFile(words).length() == 92);
    }

    @Test
    public void dataAlreadyThereStartsAtOnceAndTheSettingsOpenThePenSettings() throws Exception {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        // Copying the stub data into place first means the tap needs no dialog and starts the pen
        // right away.
        Files.copy(new File("stubs/dict/penreader/pprsm_de.dat").toPath(), dataFile(words).toPath());
        SettingsTestHelper.tap(SettingsTestHelper.openPopup(words), "PENREADER");
        assertPenStarted(words);

        SettingsActivity settings = SettingsTestHelper.openSettings(h);
        SettingsTestHelper.click(settings, "penreader_settings");
        Intent pen = shadowOf(settings).getNextStartedActivity();
        assertEquals(PenReaderSettings.class.getName(), pen.getComponent().getClassName());
    }
}
