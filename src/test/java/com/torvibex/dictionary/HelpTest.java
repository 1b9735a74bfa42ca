package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** The main screen's help entry opens the help page of all search modes, the current one first. */
    @Test
    public void helpEntryOpensTheSearchModesPage() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        h.main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        // Peeking leaves the intent queued, so started(...) below can still take it.
        Intent help = shadowOf(h.main).peekNextStartedActivity();
        assertEquals("ALL_SEARCH", help.getStringExtra("type"));
        assertEquals("DEFAULT", help.getStringExtra("selected_type"));

        // The help page must stay open for the type the main screen sent.
        HelpActivity page = WordScreensSupport.started(h.main, HelpActivity.class);
        assertFalse(page.isFinishing());
    }

    /** A page of a type it does not know closes the help screen. */
    @Test
    public void unknownHelpTypeCloses() {
        // The trial is opened first for its app state. The help screen is then built directly with
        // a type it does not know.
        DictionaryTestHelper.openTrial();
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("type", "NO_SUCH_TYPE")).setup().get();
        assertTrue(page.isFinishing());
    }
}
