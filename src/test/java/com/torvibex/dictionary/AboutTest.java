/*
 * Opens the about page from the info tab's list and checks its html for the word count 28, the
 * base version 1.0 and the vendor name, and checks that no "${" placeholder is left unfilled.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** The dictionary's about page, opened from the info tab, tells its word count, base version and brand. */
    @Test
    public void aboutPageShowsWordCountVersionAndBrand() {
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        InfoActivity info = (InfoActivity) h.tab("info");
        ((ListView) info.findViewById(de.welbevex.woerterbuecher.R.id.about_list)).performItemClick(null, 0, 0);
        AboutActivity about = WordScreensSupport.started(info, AboutActivity.class);

        // The page is the data of the last loadDataWithBaseURL call on the about screen's WebView.
        String page = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("</span> 28</p>"));
        assertTrue(page, page.contains("</span> 1.0</p>"));
        assertTrue(page, page.contains("Sample Vendor"));
        assertTrue(page, !page.contains("${"));
    }
}
