/*
 * Tests the info tab. The about list holds the about row and a support-mail row, and the demo
 * base's additional list has sub-lists, a breadcrumb and back navigation. The first test registers
 * a mail activity in Robolectric's package manager before the main screen is opened, because the
 * support-mail row is expected only when an activity handles mailto intents.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.listitem.AboutItem;
import com.evrivo.core.listitem.SupportMailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import de.welbevex.woerterbuecher.R;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /** The info tab offers the dictionary's about row and, with a mail app, the support mail. */
    @Test
    public void infoTabOffersAboutAndSupportMail() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The filter takes SENDTO with the mailto scheme in the default category, which lets an
        // implicit SENDTO intent resolve to this component.
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, mailto);

        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        InfoActivity info = (InfoActivity) h.tab("info");
        ListView about = (ListView) info.findViewById(R.id.about_list);
        assertEquals(2, about.getAdapter().getCount());
        assertTrue(about.getAdapter().getItem(0) instanceof AboutItem);
        assertTrue(about.getAdapter().getItem(1) instanceof SupportMailItem);

        // Position 1 is the support-mail row; it starts a SENDTO intent whose mailto data carries
        // a subject query.
        about.performItemClick(null, 1, 1);
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@welbevex.invalid?subject="));

        // Position 0, the about row, starts AboutActivity.
        about.performItemClick(null, 0, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The info tab lists the demo base's additional list; a row with a sub-list opens it
     * under its breadcrumb, a row there opens its article, and back goes up one level, then leaves.
     */
    @Test
    public void additionalListOpensSubListAndArticleAndGoesBack() {
        DictionaryTestHelper h = DictionaryTestHelper.openDemo();
        InfoActivity info = (InfoActivity) h.tab("info");
        TextView breadcrumb = (TextView) info.findViewById(R.id.second_title);
        assertEquals("Artikel,Aussprache", WordScreensSupport.forms(info.additionalList));
        // At the root, the breadcrumb shows the list's own name.
        assertEquals("Grammar", breadcrumb.getText().toString());

        // A row with a sub-list replaces the list's rows in place, and the breadcrumb changes to
        // the row's name.
        WordScreensSupport.tap(info.additionalList, "Artikel");
        DictionaryTestHelper.idle();
        assertEquals("das,der,die", WordScreensSupport.forms(info.additionalList));
        assertEquals("Artikel", breadcrumb.getText().toString());

        // A row without a sub-list starts TranslateActivity with that word's article.
        WordScreensSupport.tap(info.additionalList, "die");
        String html = WordScreensSupport.articleHtml(WordScreensSupport.started(info, TranslateActivity.class));
        assertTrue(html, html.contains(">die<") && html.contains(">feminine<"));

        // The first back returns to the root rows instead of closing the screen.
        info.onBackPressed();
        DictionaryTestHelper.idle();
        assertEquals("Artikel,Aussprache", WordScreensSupport.forms(info.additionalList));
        // at the root of the only list, back leaves the screen
        assertFalse(info.isFinishing());
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }
}
