package com.evrivo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.DictionaryTestHelper;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * The dictionary main screen's menu, settings list and quick-action popup, tapped as a user does
 * (shared by the settings, quick-action and download tests).
 */
public final class SettingsTestHelper {

    private SettingsTestHelper() {
    }

    /** The main screen's menu opens the settings; returns the built settings screen. */
    public static SettingsActivity openSettings(DictionaryTestHelper h) {
        return openSettingsScreen(h).get();
    }

    /** As openSettings, but returns the screen's controller (to close the screen). */
    public static ActivityController<SettingsActivity> openSettingsScreen(DictionaryTestHelper h) {
        RoboMenu menu = new RoboMenu(h.main);
        // The menu is created and its settings item selected directly; onOptionsItemSelected must
        // report the item as handled.
        h.main.onCreateOptionsMenu(menu);
        assertTrue(h.main.onOptionsItemSelected(menu.findItem(R.id.menu_settings)));
        Intent intent = h.nextStarted(h.main);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the settings screen is built from it and run
        // through setup.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        DictionaryTestHelper.idle();
        return settings;
    }

    /** Taps the preference's row in the settings list. */
    public static void click(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        // Matches the preference by identity among the adapter's items. A key whose preference has
        // no row throws instead of clicking nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The position is passed as the row id as well.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                DictionaryTestHelper.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** Runs the main looper until the condition holds (downloads on their threads), at most 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Deadline of 30000 ms from the call. Each round sleeps 20 ms and then idles the main
        // looper, so results posted from download threads run before the next check.
        long end = System.currentTimeMillis() + 30000;
        // The condition is first checked after one idle, so a condition already met returns
        // without sleeping.
        DictionaryTestHelper.idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the quick-action button of the word list; returns the shown popup. */
    public static PopupWindow openPopup(DictionaryActivity words) {
        words.findViewById(R.id.quick_action).performClick();
        DictionaryTestHelper.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The search types the popup lists, by the rows' content descriptions. */
    public static List<String> items(PopupWindow popup) {
        ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tracks.getChildCount(); i++) {
            // A row without a content description is listed as "null".
            names.add(String.valueOf(tracks.getChildAt(i).getContentDescription()));
        }
        return names;
    }

    /** Taps the popup's row of the search type. */
    public static void tap(PopupWindow popup, String type) {
        ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            View row = tracks.getChildAt(i);
            if (type.equals(String.valueOf(row.getContentDescription()))) {
                // The click goes to the row's content view, not to the row itself.
                row.findViewById(R.id.content).performClick();
                DictionaryTestHelper.idle();
                return;
            }
        }
        throw new AssertionError(type + " is not in the popup: " + items(popup));
    }
}
