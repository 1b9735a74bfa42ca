/*
 * Robolectric tests of the quick-action popup on the dictionary word list. They cover which search
 * types it lists, voice search through a speech recognizer, its position and arrow, and the hint
 * dialogs that lead to the market when an app is missing. installPlayStore registers the market
 * package and a resolvable market link for the app's own package. installRecognizer registers a
 * speech activity and a receiver for the language-details broadcast, then runs detectRecognizer.
 * Each test opens the trial through DictionaryTestHelper, opens the popup with SettingsTestHelper
 * and checks started intents and dialogs through Robolectric shadows.
 */
package com.evrivo.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.DictionaryTestHelper;
import com.evrivo.quickaction.actions.VoiceSearchAction;
import com.evrivo.settings.SettingsTestHelper;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickActionPopupTest {

    /** The device has Google Play (the market of the store links). */
    static void installPlayStore() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // The entry is registered for this exact intent, so a package-manager query for a market
        // details link of the app's own package finds the market activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.getPackageName())), market);
    }

    /**
     * A speech recognizer that answers the language-details broadcast with its languages, as the
     * device has it when the app starts (LaunchApplication runs detectRecognizer).
     */
    static void installRecognizer(final String... languages) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.recognizer";
        info.activityInfo.name = "com.example.recognizer.Recognize";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
        // Registered on the application context. It answers by putting the given languages into
        // the broadcast's result extras, which a sender reads back from an ordered broadcast.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = new Bundle();
                extras.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<String>(Arrays.asList(languages)));
                setResultExtras(extras);
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        // Runs only after the resolve entry and the receiver exist, so detection can find the
        // recognizer and get its language list.
        VoiceSearchAction.detectRecognizer(app);
        DictionaryTestHelper.idle();
    }

    @Test
    public void voiceSearchFromThePopupFillsTheSearchField() {
        // Languages in this order, so "de-DE" is the first German entry, ahead of "de-AT", while
        // "fr-FR" comes before both.
        installRecognizer("fr-FR", "de-DE", "de-AT");
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        PopupWindow popup = SettingsTestHelper.openPopup(words);
        List<String> listed = SettingsTestHelper.items(popup);
        // The current search type (DEFAULT) is not offered again.
        assertFalse(listed.toString(), listed.contains("DEFAULT"));
        assertTrue(listed.toString(), listed.contains("WILL_CARD"));

        // Tapping VOICE must close the popup and start the speech intent for a result with request
        // code 206.
        SettingsTestHelper.tap(popup, "VOICE");
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult speech = shadowOf(words).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(206, speech.requestCode);
        // The German word list asks for the first German language of the recognizer.
        assertEquals("de-DE", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Two candidates are returned; the search field is expected to take the first one, "Haus".
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("Haus", "Maus")));
        // Delivers RESULT_OK to the word list as if the speech activity had returned these
        // results.
        shadowOf(words).receiveResult(speech.intent, Activity.RESULT_OK, result);
        DictionaryTestHelper.idle();
        assertEquals("Haus", words.getSearchEditText().getText().toString());
    }

    @Test
    public void popupIsCenteredWithItsItemsAndItsArrowPointsAtTheButton() {
        DictionaryActivity words = DictionaryTestHelper.openTrial().wordList();
        PopupWindow popup = SettingsTestHelper.openPopup(words);
        View content = popup.getContentView();
        // The popup's x offset is read from the window layout params of the content's root view.
        // Example: screen width 480 and body width 300 give an expected x of (480 - 300) / 2 = 90.
        int popupX = ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).x;
        int screenWidth = words.getWindowManager().getDefaultDisplay().getWidth();
        // The popup, with its items, is centred on the screen.
        assertEquals((screenWidth - content.findViewById(R.id.quickaction_body).getWidth()) / 2, popupX);

        // No room above the button: the popup opens below it, its upper arrow under the button's middle.
        View button = words.findViewById(R.id.quick_action);
        // Only the upper arrow is checked, because the popup is expected to open below the button.
        View arrow = content.findViewById(R.id.arrow_up);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        int[] buttonAt = new int[2];
        int[] arrowAt = new int[2];
        button.getLocationOnScreen(buttonAt);
        arrow.getLocationOnScreen(arrowAt);
        // Both centres use integer halving. A button at x 400 with width 48 has centre 424, so the
        // arrow's left edge plus half its width must also be 424.
        assertEquals(buttonAt[0] + button.getWidth() / 2, arrowAt[0] + arrow.getWidth() / 2);
    }

    @Test
    public void withoutRecognizerVoiceSearchOffersTheMarket() {
        installPlayStore();
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        PopupWindow popup = SettingsTestHelper.openPopup(words);
        // No recognizer is installed in this test, so VOICE shows the qa_voice_hint dialog instead
        // of starting speech.
        SettingsTestHelper.tap(popup, "VOICE");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(words.getString(R.string.qa_voice_hint), shadowOf(dialog).getMessage().toString());
        // Confirming the hint is expected to open the market details link for the voice search
        // package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DictionaryTestHelper.idle();
        Intent market = shadowOf(words).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.voicesearch.x", market.getDataString());
    }

    @Test
    public void googlesStartsTheInstalledAppOrOffersTheMarket() {
        installPlayStore();
        DictionaryTestHelper h = DictionaryTestHelper.openTrial();
        DictionaryActivity words = h.wordList();
        SettingsTestHelper.tap(SettingsTestHelper.openPopup(words), "GOOGLES");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(words.getString(R.string.qa_googles_hint), shadowOf(dialog).getMessage().toString());
        // On the first tap the target app is not installed: the GOOGLES item shows its hint, and
        // confirming opens that app's market details link.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DictionaryTestHelper.idle();
        assertEquals("market://details?id=com.google.android.apps.unveil",
                shadowOf(words).getNextStartedActivity().getDataString());

        // Googles installed: the popup starts it.
        PackageInfo googles = new PackageInfo();
        googles.packageName = "com.google.android.apps.unveil";
        shadowOf(words.getPackageManager()).installPackage(googles);
        // The resolve entry below is registered for this launcher intent restricted to the
        // package, so the app now counts as installed and launchable.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.google.android.apps.unveil");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.google.android.apps.unveil";
        main.activityInfo.name = "com.google.android.apps.unveil.Main";
        shadowOf(words.getPackageManager()).addResolveInfoForIntent(launch, main);
        // With the app resolvable, the second tap must start its launcher activity for a result
        // with request code 207.
        SettingsTestHelper.tap(SettingsTestHelper.openPopup(words), "GOOGLES");
        ShadowActivity.IntentForResult started = shadowOf(words).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(207, started.requestCode);
        assertEquals(new ComponentName("com.google.android.apps.unveil", "com.google.android.apps.unveil.Main"),
                started.intent.getComponent());
    }
}
