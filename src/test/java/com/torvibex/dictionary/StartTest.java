/*
 * Opens the dictionary through Start in three cases. The trial from the catalog shows the tabbed
 * main screen and the German-French word list. A full de_en restart with no base file opens the
 * download screen. A restart with an unreadable base finishes with the engine's error toast.
 * restartWithBase writes the optional base into the app's files directory and returns the Intent
 * for the restart.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening the dictionary through Start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void openFromCatalogShowsMainScreenWithWordList() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        // The trial runs as the promo version, and Start finishes once the main screen is up.
        assertTrue(LaunchApplication.isPromoVersion());
        assertTrue(h.start.isFinishing());
        TabHost tabs = h.main.getTabHost();
        // Each of the four tabs must exist by its tag.
        for (String tag : new String[] {"dictionary", "history", "favorites", "info"}) {
            assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
        }
        DictionaryActivity list = h.wordList();
        assertEquals("German-French", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // The trial base lists 28 words, starting with "Apfel".
        assertEquals(28, list.listView.getAdapter().getCount());
        assertEquals("Apfel", ((WordItem) list.listView.getAdapter().getItem(0)).getForm());
    }

    /** A downloaded de_en base (full version) with the given content, or none. */
    private static Intent restartWithBase(byte[] content) throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1101.sdc");
        // With null content no file is written, so the base is missing at restart.
        if (content != null) {
            try (FileOutputStream out = new FileOutputStream(base)) {
                out.write(content);
            }
        }
        // The restart's Intent names the full version and this base file.
        return DictionaryTestHelper.restart("de_en", "full", base);
    }

    @Test
    public void missingBaseOpensTheDownloadScreen() throws Exception {
        Intent start = restartWithBase(null);
        Start screen = Robolectric.buildActivity(Start.class, start).setup().get();
        DictionaryTestHelper.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A missing base leads straight to the download screen instead of the dictionary.
        assertEquals(DownloadSelectedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void brokenBaseShowsTheEngineError() throws Exception {
        // A base of the size the catalog gives, but not in the engine's format.
        int size = CatalogManager.getInstance().findProduct("de_en").getComponent("dict").getInt("size");
        byte[] junk = new byte[size];
        // Every byte is 'x', so the length is right but the content is not in the engine's format.
        Arrays.fill(junk, (byte) 'x');
        Intent start = restartWithBase(junk);
        Start screen = Robolectric.buildActivity(Start.class, start).setup().get();
        DictionaryTestHelper.idle();
        // Start finishes and only the toast with the engine error remains.
        assertTrue(screen.isFinishing());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(screen.getString(R.string.shdd_error), message.getText().toString());
    }
}
