/*
 * Sends text to the app as another app would, with ACTION_SEND and text/plain, and checks where
 * ShareTranslateActivity goes next. A single word leads to its article, several words to
 * TranslateStrActivity, and unknown text to a toast. share() checks the manifest routes the Intent
 * here, then idles until the activity finishes.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.welbevex.woerterbuecher.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTranslateTest {

    /** Shares the text to the app as another app does (SEND text/plain) and waits for the lookup. */
    static ShareTranslateActivity share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(ShareTranslateActivity.class.getName(), target.activityInfo.name);
        ShareTranslateActivity activity = Robolectric.buildActivity(ShareTranslateActivity.class, send).setup().get();
        // Idles for at most five seconds; if the activity is still running, share() returns it
        // anyway and the test's own assertions fail.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            DictionaryTestHelper.idle();
        }
        return activity;
    }

    /** A shared word opens its article. */
    @Test
    public void sharedWordOpensItsArticle() {
        DictionaryTestHelper.openTrial();
        // The spaces around the word are dropped before the lookup, so the article gets "Haus".
        ShareTranslateActivity activity = share(" Haus ");
        TranslateActivity article = WordScreensSupport.started(activity, TranslateActivity.class);
        assertEquals("Haus", ((WordItem) article.getIntent().getSerializableExtra("item")).getForm());
    }

    /** A shared text of several words opens the text screen with the words the dictionary knows. */
    @Test
    public void sharedTextOpensTheTextScreenWithItsKnownWords() {
        DictionaryTestHelper.openTrial();
        ShareTranslateActivity activity = share("Das Haus und der Baum");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateStrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Das Haus und der Baum", next.getStringExtra("str"));
        // Only the words the dictionary knows are passed, in text order; "Das", "und" and "der"
        // are left out.
        assertEquals(Arrays.asList("Haus", "Baum"), next.getStringArrayListExtra("words"));
    }

    /** A text without any known word tells so and closes. */
    @Test
    public void unknownTextTellsNothingWasFound() {
        DictionaryTestHelper.openTrial();
        ShareTranslateActivity activity = share("xyzzy");
        assertTrue(activity.isFinishing());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.no_match), message.getText().toString());
    }
}
