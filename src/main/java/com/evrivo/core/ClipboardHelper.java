package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;

import com.torvibex.dictionary.LaunchApplication;

public final class ClipboardHelper {
    private static String getClipboardPrefKey() {
        return "clipboard_word_" + LaunchApplication.getProduct().productId;
    }

    /**
     * Saves the current clipboard text only when nothing is saved yet, so that text is not offered
     * later as a new copy.
     */
    public static void initClipboardWord(final Context context) {
        // use the current clipboard data when the app is opened for the first time
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(getClipboardPrefKey())) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final CharSequence textToProcess = cm.getText();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(getClipboardPrefKey(), textToProcess == null ? "" : textToProcess.toString()).commit();
        } //end skip-initialization if-statement
    }

    /**
     * Handles check of clipboard content. If new text is found, it is looked up in dictionary and its translation
     * is shown when presentUI is set.
     * 
     * @param activity
     *            context to perform task with
     * @return {@code true} in case translation candidates were found for the clipboard text, {@code false} otherwise
     */
    public static boolean checkClipboard(final Activity activity, final WordLookupController engine, final boolean presentUI) {
        return processClipboard(activity, engine, presentUI, false);
    }

    /**
     * Processes the clipboard to show card (possibly with choice dlg) for the translation.
     * If processAnyText is set, any text that differs from the stored one is processed and the
     * "key_clipboard" preference is not checked.
     * Otherwise the text is only processed when the preference is on and the text is new.
     * 
     * @param activity
     * @param engine
     * @param presentUI
     * @param processAnyText
     * @return boolean indicating whether translation candidates were found for the clipboard text.
     */
    public static boolean processClipboard(final Activity activity, final WordLookupController engine, final boolean presentUI,
            final boolean processAnyText) {
        // The active list is selected before lookup, so the clipboard text is matched against the
        // list chosen in settings.
        final Dictionary dict = engine.getMainDictionary();
        dict.setCurrentDictionary(AppSettings.getActiveListIndex());
        final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clipboardContent = cm.getText();
        clipboardContent = clipboardContent == null ? "" : clipboardContent.toString();
        String text = clipboardContent.toString();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // use the current clipboard data when the app is opened for the first time
        if (!prefs.contains(getClipboardPrefKey())) {
            if (!processAnyText) {
                prefs.edit().putString(getClipboardPrefKey(), text).commit();
                return false;
            } //end if
        } //end if

        if (processAnyText) {
            if (prefs.getString(getClipboardPrefKey(), "").equals(text)) {
                return false;
            } //end if
        } else {
            // The clipboard check can be turned off by the "key_clipboard" setting; text the
            // dictionary compares equal to the saved text is treated as already seen.
            if (!prefs.getBoolean("key_clipboard", true)
                    || dict.compareIgnoreCase(prefs.getString(getClipboardPrefKey(), null), text) == 0) {
                return false;
            } //end sequence if-statement
        } //end if-else

        // Perform text process:
        // 1> Load item for the word (if found)
        // 2> Check if need to show options dialog (for homonyms)
        // 3> Show card with translation

        dict.switchDirection(text);
        final TranslationCandidates data = TranslationHelper.findTranslationCandidates(dict, text);
        // Text with no candidates is stored, so it is not looked up again.
        if (data.items.isEmpty()) {
            prefs.edit().putString(getClipboardPrefKey(), text).commit();

            return false;
        } // end no-candidate-available if-statement

        // Without UI the text is not stored, so a later call with UI can still show it.
        if (presentUI) {
            prefs.edit().putString(getClipboardPrefKey(), text).commit();
            // non-empty result was returned - so translation exists and card is shown
            if (data.info.containsKey("info_key_base_forms")) {
                TranslationHelper.showChoiceDialog(activity, dict, data.items);
            } else if (data.info.containsKey("info_key_multiple_tokens")) {
                TranslationHelper.startTranslateStrActivity(activity, dict, text, data.items, false);
            } else {
                // The one candidate: the text itself or, for an inflected word, its base form.
                TranslationHelper.showWordCard(activity, dict, data.items.get(0));
            } //end if
        } //end card-presentation if-statement

        return true;
    }
}
