/*
 * Walks the offline steps for a missing sound base. The PC-download button on the components
 * screen of a bought de_en dictionary starts LoadBase, whose forward and back buttons change the
 * text of one TextView. Each helper tap idles the main looper so the new text is shown before it
 * is read. With the sample sound base copied in, the last forward leads to Start; with no memory
 * card, it shows a dialog instead.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evrivo.core.AppLocale;
import com.evrivo.core.loadbase.DownloadCatalog;

import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadBaseTest {

    /** The sound-base screen's link to the offline steps; returns the steps screen. */
    private static LoadBase openOfflineSteps(DictionaryTestHelper h) {
        DownloadSelectedActivity select = SoundDownloadTest.openComponents(h);
        select.findViewById(R.id.btn_pc_download).performClick();
        // Both queues must hand back the same Intent object, which shows the screen was started
        // for a result and takes it off both queues.
        Intent intent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(select).getNextStartedActivity());
        assertEquals(LoadBase.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the first step's text is
        // already set when it is read.
        return Robolectric.buildActivity(LoadBase.class, intent).setup().get();
    }

    private static String text(LoadBase steps) {
        return ((TextView) steps.findViewById(R.id.load_base_text_offline)).getText().toString();
    }

    private static void next(LoadBase steps) {
        steps.findViewById(R.id.load_base_offline_forward).performClick();
        DictionaryTestHelper.idle();
    }

    private static void back(LoadBase steps) {
        steps.findViewById(R.id.load_base_offline_back).performClick();
        DictionaryTestHelper.idle();
    }

    @Test
    public void theOfflineStepsLeadToTheDictionaryWithTheCopiedSoundBase() throws Exception {
        DictionaryTestHelper h = SoundDownloadTest.openBoughtDeEn();
        LoadBase steps = openOfflineSteps(h);
        // The first step names each missing base with its size; the expected string puts the sound
        // base's label between newlines into that resource.
        String missing = text(steps);
        assertTrue(missing, missing.contains(steps.getString(R.string.shdd_not_base_check_sound,
                "\nSound base German (874.0 B)\n\n")));

        // The steps run from missing bases to target folder to last info; back restores the
        // earlier text unchanged, and the sequence ends on the last step.
        next(steps);
        String folder = steps.getString(R.string.shdd_not_base_offline_info2, steps.getString(R.string.sdcard_bases_dir));
        assertEquals(folder, text(steps));
        back(steps);
        assertEquals(missing, text(steps));
        next(steps);
        next(steps);
        assertEquals(steps.getString(R.string.shdd_not_base_offline_info3), text(steps));
        back(steps);
        assertEquals(folder, text(steps));
        next(steps);

        // The user copies the sound base where the steps said, then goes on.
        File sounds = new File(DownloadCatalog.getPath(steps, SoundDownloadTest.soundBase(steps)));
        // Files.copy without options fails if the target exists, so this needs the sound-base path
        // to be empty until now.
        Files.copy(Path.of("stubs/dict/sounds/1103.sdc"), sounds.toPath());
        next(steps);
        Intent start = shadowOf(steps).getNextStartedActivity();
        assertEquals(Start.class.getName(), start.getComponent().getClassName());
        assertTrue(steps.isFinishing());
        // Building Start and idling reloads the engine; a German helper afterwards shows the
        // copied sound base was registered.
        Robolectric.buildActivity(Start.class, start).setup();
        DictionaryTestHelper.idle();
        LaunchApplication app = (LaunchApplication) steps.getApplication();
        assertNotNull(app.getCurrentEngine().getDictionaries().getListener().getHelperForLanguage(AppLocale.German.id));
    }

    @Test
    public void withoutMemoryCardTheLastStepSaysSo() throws Exception {
        DictionaryTestHelper h = SoundDownloadTest.openBoughtDeEn();
        LoadBase steps = openOfflineSteps(h);
        next(steps);
        next(steps);
        // The card is removed only once the last step is reached, so only the final forward sees
        // it missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        next(steps);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(steps.getString(R.string.shdd_not_base_sdcard_not_found),
                ((TextView) dialog.findViewById(R.id.LoadBase_Message)).getText().toString());
        // The dialog takes the place of the move to Start: no activity was started.
        assertEquals(null, shadowOf(steps).getNextStartedActivity());
    }
}
