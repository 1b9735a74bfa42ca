/*
 * Collects static helpers shared by the dictionary app's screens: it launches translation, search,
 * store, mail and restart intents; shows custom toasts; reads package, asset and device facts; and
 * builds text for pronunciation spans, the support mail and the about line. Several results are
 * cached in static fields the first time they are computed: app meta-data, asset listings, the
 * native library directory, the highlight colour and the font, and they are never cleared.
 * Language codes are compared as four-character strings packed into one int by packFourCharsToInt,
 * and swapByteOrder turns engine ids written in the reverse byte order into that form.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.SearchActivity;
import com.torvibex.dictionary.EvriVoTabActivity;
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;
import com.evrivo.core.adapter.ItemViewHolder;
import com.evrivo.core.search.SearchType;
import com.evrivo.core.DictionaryManager;
import com.evrivo.jni.engine.Native;
import com.evrivo.translation.PronunciationMarks;
import com.evrivo.translation.ShddJSEngine;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.WordListEntry;

import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.R;
import de.welbevex.woerterbuecher.Product2;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public final class AppHelper {
    /**
     * Holds the application meta-data bundle after getAppMetaData first reads it; a null bundle is
     * not remembered, so the lookup runs again.
     */
    private static Bundle appMetaData;
    /**
     * Maps an asset folder path to its listing; only successful listings are stored, so a failing
     * path is retried on each call.
     */
    private static HashMap assetListCache = new HashMap(10);
    /**
     * Caches the directory that loadNativeLibrary falls back to, so it is resolved at most once
     * per process.
     */
    private static String nativeLibraryDir;
    /**
     * Zero means the colour has not been read yet; getHighlightColor fills it on first use.
     */
    private static int highlightColor = 0;
    private static Typeface typeface;
    /**
     * Leading bytes that make isMarkup treat data as XML or SVG; the first entry must stay the
     * longest, because isMarkup checks the data length against it alone.
     */
    private static final byte[][] markupSignatures = new byte[][] { "<?xml".getBytes(), "<svg".getBytes() };

    // language codes of the Chinese, Japanese and Korean languages
    private static final int CHINESE = packFourCharsToInt(AppLocale.Chinese.fourCharCode);
    private static final int JAPANESE = packFourCharsToInt(AppLocale.Japanese.fourCharCode);
    private static final int KOREAN = packFourCharsToInt(AppLocale.Korean.fourCharCode);

    /**
     * Reverses the four bytes of an int, so 0x41424344 becomes 0x44434241; applying it twice gives
     * back the value.
     */
    public final static int swapByteOrder(final int value) {
        return (value >>> 0 & 0x000000FF) << 24 | (value >>> 8 & 0x000000FF) << 16
                | (value >>> 16 & 0x000000FF) << 8 | (value >>> 24 & 0x000000FF) << 0;

    }

    /**
     * Free space on the volume in binary gigabytes; for example, 1,000,000 free blocks of 4096
     * bytes give 4,096,000,000 / 1,073,741,824, or about 3.81.
     */
    private static double availableGigabytes(final StatFs param) {
        return (double) param.getAvailableBlocks() * param.getBlockSize() / ((long) 1024 * 1024 * 1024);
    }

    /**
     * Looks up the drawable named "flag_" plus the language string in the application package; a
     * result of 0 means no such drawable, and that is reported as an IllegalArgumentException
     * rather than returned.
     */
    public static int getFlagResourceId(Resources res, String langS) {
        int result = res.getIdentifier("flag_" + langS, "drawable", LaunchApplication.getInstance().getPackageName());
        if (result == 0) {
            throw new IllegalArgumentException("unknown flag");
        } //end if

        return result;
    }

    /**
     * Searches for a Chinese, Japanese or Korean word list that also supports the searched text.
     * 
     * 
     * @param dict
     *            - dictionary to search through.
     * @param currentForeignIndex
     *            - index of the current word list.
     * @param nonLatin
     *            - non latin symbols to take into consideration while searching for compatible dictionary.
     * @return proper word list index or -1
     */
    public static int findCompatibleDictionary(Dictionary dict, int currentForeignIndex, String nonLatin) {
        int proposedId = -1;
        final WordListEntry currentEntry = dict.getWordListInfo(currentForeignIndex);
        int languageCode = currentEntry.getLanguageCode();
        if (languageCode != CHINESE && languageCode != JAPANESE && languageCode != KOREAN) {
            // not a Chinese, Japanese or Korean list, so there is nothing to look for
            return -1;
        } //end language-code if-statement

        // Any list proposed later must have this same subtype as the current list.
        int subtype = currentEntry.getSubtype();
        AlphabetType initAlphabet = AlphabetType.EAlphabet_Unknown;
        if (null == nonLatin) {
            nonLatin = "";
        } //end if

        // Text that is only whitespace leaves the alphabet unknown, so the language default chosen
        // below applies.
        if (nonLatin.trim().length() > 0) {
            initAlphabet = dict.getAlphabetTypeByText(nonLatin.trim());
        } //end if

        // adjust init alphabet according to current foreign id (or use remaining defaults)
        if (languageCode == CHINESE) {
            // An alphabet detected from the text is kept only if it belongs to the current
            // language; otherwise the language's default alphabet is used: hieroglyphs for
            // Chinese, kana for Japanese and Hangul for Korean.
            if (initAlphabet != AlphabetType.EAlphabet_Chin_Pinyin && initAlphabet != AlphabetType.EAlphabet_Chin_Hierogliph) {
                initAlphabet = AlphabetType.EAlphabet_Chin_Hierogliph;
            } //end if
        } else if (languageCode == JAPANESE) {
            if (initAlphabet != AlphabetType.EAlphabet_Japa_Kana && initAlphabet != AlphabetType.EAlphabet_Japa_Kanji
                    && initAlphabet != AlphabetType.EAlphabet_Japa_Romanji) {
                initAlphabet = AlphabetType.EAlphabet_Japa_Kana;
            } //end if
        } else if (languageCode == KOREAN) {
            if (initAlphabet != AlphabetType.EAlphabet_Kore_Hangul && initAlphabet != AlphabetType.EAlphabet_Kore_Pinyin) {
                initAlphabet = AlphabetType.EAlphabet_Kore_Hangul;
            } //end if
        } //end if

        int iterations = dict.getListCount();
        int i = 0;
        // Stops at the first dictionary-type list with the same language code, subtype and
        // alphabet; when the loop ends without a break, i equals iterations.
        for (; i < iterations; i++) {
            WordListEntry wle = dict.getWordListInfo(i);
            if (wle.getType() == eWordListType.DICTIONARY && wle.getLanguageCode() == languageCode
                    && wle.getSubtype() == subtype) {
                if (initAlphabet.equals(dict.getAlphabetType(i))) {
                    break;
                } //end if
            } //end if
        } //end for

        // If the first match is the current list itself, -1 is returned and later lists are not
        // considered.
        if (i < iterations && i != currentForeignIndex) {
            proposedId = i;
        } //end if

        return proposedId;
    }

    /**
     * Packs the low byte of each of the first four characters into an int, with the first
     * character in the highest byte, so "ABCD" gives 0x41424344; a string shorter than four
     * characters throws StringIndexOutOfBoundsException.
     */
    public static int packFourCharsToInt(String s) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result |= (s.charAt(i) & 0x000000ff) << (32 - (i + 1) * 8);
        }
        return result;
    }

    /**
     * The subject and body are URL-encoded into the mailto URI, but the address is inserted as it
     * is.
     */
    public static Intent buildMailIntent(String emailTo, String emailExtra, String emailText) {
        return new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailTo + "?subject="
                + Uri.encode(emailExtra) + "&body=" + Uri.encode(emailText)));
    }

    /**
     * Each "$Image$" placeholder in the message becomes an img tag; FavoriteIconGetter ignores the
     * source name and draws the favourite icon over the given colour.
     */
    public static Spanned buildFavoritesMessage(final Context context, final int grayColor) {
        Html.ImageGetter imgGetter = new FavoriteIconGetter(context, grayColor);
        return Html.fromHtml(
                context.getString(R.string.favorites_msg).replace("$Image$", "<img src=\"" + "fav" + "\"/>"), imgGetter, null);
    }

    public static String getBrandDictionaryName(final Context context) {
        return context.getString(R.string.shdd_brand_dictionary);
    }

    public static final String getDictionaryTitle(final Dictionary dict) {
        final int langCode = getCurrentLanguageCode();
        // The name is localized for the app's current language; the same call with other variant
        // numbers gives the label and the subtitle below.
        return dict.getEngineStats().getLocalizedName(langCode, 3);
    }

    public static String wrapPronunciationSpans(String rawText, boolean isWrapSpans) {
        // With isWrapSpans false, span symbols are removed from the text and modifier symbols are
        // left alone; with it true, which only happens below API 19, characters are wrapped in
        // span tags instead.
        if (isWrapSpans && Build.VERSION.SDK_INT >= 19) {
            // spans are not wrapped on API 19 and later
            return rawText;
        }

        // find the first position that needs a span
        int posFirstSpan = -1;
        // Modifier symbols start the span section only when wrapping; otherwise only span symbols
        // do.
        for (int i = 0; i < rawText.length(); i++) {
            char character = rawText.charAt(i);
            if (PronunciationMarks.isSpanSymbol(Character.valueOf(character))
                    || (PronunciationMarks.isModifierSymbol(character) && isWrapSpans)) {
                posFirstSpan = i;
                break;
            } //end sequence-types-if
        } //end for-to-parse-whole-string loop

        // for various cases with "i" we should shift start position
        if (posFirstSpan > 0 && posFirstSpan < rawText.length() && isWrapSpans) {
            // When wrapping and the first marked character is a modifier preceded by "i", the
            // section starts at that "i" so the pair can be wrapped together.
            if (rawText.charAt(posFirstSpan - 1) == 'i' && PronunciationMarks.isModifierSymbol(rawText.charAt(posFirstSpan))) {
                posFirstSpan--;
            } //end if
        } else {
            // Without wrapping, or when the first span is at index 0 or absent, the position found
            // is kept as it is.
            posFirstSpan = posFirstSpan >= rawText.length() ? -1 : posFirstSpan;
        } //end if-else

        // Start constructing text with spans
        if (posFirstSpan != -1) // span exists
        {
            // Text before the first marked position is copied unchanged.
            StringBuffer textBuffer = new StringBuffer(rawText.substring(0, posFirstSpan));

            for (int i = posFirstSpan; i < rawText.length(); i++) {
                char character = rawText.charAt(i);
                // An "i" followed by a modifier becomes one span classed by the modifier with the
                // "i" drawn transparent; the modifier itself is then skipped by the extra
                // increment.
                if (character == 'i' && i < rawText.length() - 1 && isWrapSpans
                        && PronunciationMarks.isModifierSymbol(rawText.charAt(i + 1))) {
                    textBuffer.append("<span shdd-spec class='pr ").append(PronunciationMarks.getModifierClass(rawText.charAt(i + 1)))
                            .append("'><font color='transparent'>i</font></span>");
                    i++;
                } else if (!PronunciationMarks.isSpanSymbol(Character.valueOf(character))) // just append new char
                {
                    // Ordinary characters, and modifiers not preceded by "i", are copied as they
                    // are.
                    textBuffer.append(character);
                } else if (isWrapSpans && i > 0) // now operate with span symbol itself
                {
                    // The character already appended before the span symbol is taken back and
                    // rewrapped in a span whose class depends on both characters; a span symbol
                    // at index 0 has no character before it and is dropped, as without wrapping.
                    textBuffer.replace(textBuffer.length() - 1, textBuffer.length(), "<span shdd-spec class='pr "
                            + PronunciationMarks.getSpanClass(Character.valueOf(character),
                                    Character.valueOf(rawText.charAt(i - 1)))
                            + "'>" + rawText.charAt(i - 1) + "</span>");
                } // end sequence-term-if
            } //end for

            // now set back replace span in main string
            rawText = textBuffer.toString();
        } //end sequence-string-append-if

        return rawText;
    }

    /**
     * Appends one line in the form "Title: value;" followed by a newline, and returns the same
     * builder so calls can be chained.
     */
    private static StringBuilder appendMailLine(final Context ctx, final StringBuilder sb, final int tTitleId,
            final String tDescription) {
        return sb.append(ctx.getString(tTitleId)).append(": ").append(tDescription).append(";\n");
    }

    /**
     * Does nothing until the engine is ready; settings are refreshed before the sounds are
     * updated.
     */
    public static void refreshDictionaryState(final Activity activity) {
        final LaunchApplication app = (LaunchApplication) activity.getApplication();
        final WordLookupController engine = app.getCurrentEngine();
        // determine engine status
        if (engine.isReady()) {
            engine.getDictionaryLoader().refreshSettings();
            engine.updateSounds();
        } //end if
    }

    /**
     * Pages loaded in the WebView can reach the engine's exposed methods through the global
     * JavaScript name "_shdd_js_engine"; on API 17 and later only methods annotated with
     * JavascriptInterface are exposed.
     */
    public static void addJsEngine(final Activity activity, final WebView myWebView) {
        final ShddJSEngine jsEngine = new ShddJSEngine(activity);
        myWebView.addJavascriptInterface(jsEngine, "_shdd_js_engine");
    }

    /**
     * Method to start search activity with parameters, that differ for different cases.
     * 
     * @param activity
     *            - current activity.
     * @param edit
     *            - edit text view, with text to be search for.
     * @param type
     *            - type of the search to perform.
     * @param selectedSection
     *            - index of section to search through.
     */
    public static void startSearch(final Activity activity, final EditText edit, final SearchType type, final int selectedSection) {
        // The search type is passed by its enum name and the section as "listId"; the result comes
        // back to the activity under request code 205.
        final String word = edit.getText().toString();
        final Intent intent = new Intent(activity, SearchActivity.class).putExtra("word", word);
        intent.putExtra("type", type.name());
        intent.putExtra("listId", selectedSection);
        activity.startActivityForResult(intent, 205);
    }

    /**
     * Start translate activity by item.
     * 
     * @param activity
     *            - Activity, from which perform action.
     * @param item
     *            - WordItem instance to perform translation for.
     */
    public static void openTranslation(Activity activity, WordItem item) {
        // Type 101 tells TranslateActivity that a WordItem is passed rather than a word; CLEAR_TOP
        // reuses an existing translation screen in the task.
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("type", 101);
        intent.putExtra("item", item);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 201);
    }

    /**
     * Relaunches the app's launcher activity with the purchased product id as an extra, and then
     * finishes the current activity.
     */
    public static void restartAfterPurchase(final Activity activity, final Product2 product) {
        final PackageManager manager = activity.getPackageManager();
        final Intent activityIntent = manager
                .getLaunchIntentForPackage(activity.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("buy_app_product_id", product.productId);
        activity.startActivity(activityIntent);
        activity.finish();
    }

    /**
     * Open application in googleplay or samsung storage
     * 
     * @param activity
     *            - current context
     * @param packageName
     *            - name of the packages to open
     */
    public static void openAppStore(final Activity activity, final String packageName) {
        // The store chosen in ExternalService decides the link: a Samsung deep link, a Play link
        // when Play is installed and resolves it, and otherwise the web address.
        switch (ExternalService.store) {
        case SAMSUNG:
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case GOOGLE:
            if (isGooglePlayInstalled(activity)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            }
            // without Google Play the web link below is opened
        default:
            String url = "http://market.android.com/details?id=" + packageName;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            break;
        }
    }

    /**
     * Opens with no extra bundle and without keeping history, so CLEAR_TOP is set.
     */
    public static void openTranslateWord(Activity activity, String word, int foreignLangId, int translLangId) {
        openTranslateWordWithExtras(activity, word, foreignLangId, translLangId, null, false);
    }

    /**
     * Opens translation card with extra params.
     * 
     * @param activity
     *            - activity from which the translation is opened
     * @param word
     *            - word to search.
     * @param foreignLangId
     *            - value passed as the "dictId" extra.
     * @param translLangId
     *            - value passed as the "wordId" extra.
     * @param extras
     *            - bundle of extra params.
     * @param addToHistory
     *            - if false translate activity is opened using FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void openTranslateWordWithExtras(Activity activity, String word, int foreignLangId, int translLangId,
            Bundle extras, boolean addToHistory) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("type", 100);
        intent.putExtra("word", word);
        intent.putExtra("dictId", foreignLangId);
        intent.putExtra("wordId", translLangId);
        // Keys in the extras bundle overwrite the word, dictId, wordId and type values set above.
        if (null != extras) {
            intent.putExtras(extras);
        } //end if
        // Set after the extras are merged, so "dict" is always true whatever the bundle held.
        intent.putExtra("dict", true);
        // setFlags replaces any flags on the intent rather than adding to them.
        if (!addToHistory) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } //end if
        activity.startActivityForResult(intent, 201);
    }

    /**
     * Shows any inflated view as a short toast without the system's default toast frame.
     */
    private static void showToastView(final Context context, final View view) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows basic toast view.
     * 
     * @param context
     *            - context to show toast in
     * @param message
     *            - message to show
     */
    public static void showToast(final Context context, final String message) {
        // The layout is inflated without a parent, so its root layout parameters from XML are not
        // applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, null);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        showToastView(context, layout);
    }

    /**
     * Throws ActivityNotFoundException when no installed app handles mailto links.
     */
    public static void sendMail(Context context, String to, String subject, String text){
        context.startActivity(buildMailIntent(to, subject, text));
    }

    /**
     * Posts delayed fix-up tasks for the given WebView on LG-P920 devices.
     * 
     * @param moduleView
     *            - WebView smart container.
     */
    public static void scheduleWebViewFix(final WebView moduleView) {
        // Only the LG-P920 model gets these tasks; on other devices nothing is scheduled.
        if (!isLgP920Device()) {
            return;
        } //end empty-if
        final long callDelay = 300;
        // Handler binds to the calling thread's looper, so this must run on a thread with a
        // looper; the two tasks run 300 ms and 500 ms after the call.
        new Handler().postDelayed(new WebViewFixTask(moduleView), callDelay);
        new Handler().postDelayed(new WebViewFollowUpTask(moduleView), 500L);
    }

    /**
     * Uses variant 1 of the current word list's localized name, in the app's current language.
     */
    public static void setDictionaryLabel(final TextView currentListTitle, final Dictionary dict) {
        int langCode = getCurrentLanguageCode();
        currentListTitle.setText(dict.getCurrentWordList().getLocalizedName(langCode, 1));
    }

    /**
     * Update sound button visibility depending on some rules.
     * 
     * @param wordItem
     *            - item to perform checks on.
     * @param boundElements
     *            - the views, that hold item visibility
     */
    public static void updateItemVisibility(final WordItem wordItem, ItemViewHolder boundElements) {
        // The sound button is shown only for items that have a page and no search result attached.
        int soundType = (wordItem.getPage() != -1 && wordItem.getSearchResult() == null) ? View.VISIBLE : View.GONE;
        boundElements.soundButton.setVisibility(soundType);
    }

    /**
     * Tries the normal library lookup first and, only if that fails, loads the file by full path
     * from the app's native library directory; a failure there is not caught and reaches the
     * caller.
     */
    public static void loadNativeLibrary(final String libraryName, final String fileName) {
        try {
            System.loadLibrary(libraryName);
        } catch (final UnsatisfiedLinkError ex) {
            // This local shadows the static field of the same name, which is read and updated
            // explicitly below.
            String nativeLibraryDir = null;
            final StringBuilder pathBuilder = new StringBuilder();
            final Context context = LaunchApplication.getInstance();
            if (AppHelper.nativeLibraryDir != null) {
                nativeLibraryDir = AppHelper.nativeLibraryDir;
            } else {
                // Before API 9, ApplicationInfo has no nativeLibraryDir, so the classic path under
                // the app's data directory is used.
                if (Build.VERSION.SDK_INT < 9) {
                    nativeLibraryDir = "/data/data/" + context.getPackageName() + "/lib";
                    AppHelper.nativeLibraryDir = nativeLibraryDir;
                } else { // for api >= 9
                    nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    AppHelper.nativeLibraryDir = nativeLibraryDir;
                } //end sequence-api-else-if
            } //end sequence-else-if
            System.load(pathBuilder.append(nativeLibraryDir).append("/").append(fileName).toString());
        }
    }

    /**
     * @return whether the application's engine has its dictionaries loaded
     */
    public static boolean isEngineReady() {
        // The application's engine must have its dictionaries loaded.
        return LaunchApplication.getInstance().getCurrentEngine().isReady();
    }

    /**
     * Returns true when the activity was finished because the engine is not ready, so the caller
     * should stop its own setup.
     */
    public static boolean finishIfNotReady(final Activity activity, final WordLookupController engine) {
        if (engine.isReady()) {
            return false;
        }

        // Only the tab screen relaunches Start before finishing; other activities just close.
        if (activity instanceof EvriVoTabActivity) {
            Intent intent = new Intent(activity, Start.class);
            intent.setAction(Intent.ACTION_MAIN);

            activity.startActivity(intent);
        }

        activity.finish();
        return true;
    }

    /**
     * Looks the text up without the flag that lookupWordItem's second argument controls, and
     * accepts only a valid item whose form is not empty.
     */
    public static boolean isSingleWordMatch(final Dictionary dict, final String text) {
        final WordItem item = dict.lookupWordItem(text, false);
        if (isValidItem(item)) {
            // the item's form must be non-empty and compare equal to itself
            final String word = item.getForm();
            return !TextUtils.isEmpty(word) && dict.compareIgnoreCase(word, word) == 0;
        } //end if

        return false;
    }

    /**
     * An order of -1 marks an item that does not refer to a word list entry.
     */
    public static boolean isValidItem(final WordItem item) {
        return (item != null && item.getOrder() != -1);
    }

    public static boolean isMarkup(byte[] data) {
        // Data shorter than the first signature, five bytes, is never treated as markup, even if
        // it starts with "<svg".
        if (data != null && data.length >= markupSignatures[0].length) {
            L: for (int i = 0; i < markupSignatures.length; i++) {
                for (int j = 0; j < markupSignatures[i].length; j++) {
                    if (markupSignatures[i][j] != data[j]) {
                        // One differing byte moves on to the next signature; a signature that
                        // matches fully returns true.
                        continue L;
                    }
                } //end for
                return true;
            }
        }

        return false;
    }

    /**
     * A language id of the morphology engine has its four characters in the reverse order of the
     * packed codes; this gives the packed code that AppLocale.fromLanguage reads.
     */
    public static int convertLanguageId(int languageId) {
        return swapByteOrder(languageId);
    }

    /**
     * Packs the four-character code of the app's current locale, as used by the localized name
     * lookups.
     */
    public static int getCurrentLanguageCode() {
        return AppHelper.packFourCharsToInt(AppSettings.getLocale().fourCharCode);
    }

    /**
     * The font is loaded once from the application's assets and then shared for the rest of the
     * process.
     */
    public static Typeface getFontTypeface(Context context) {
        if (null == typeface) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/DejaVuSans.ttf");
        }

        return typeface;
    }

    /**
     * Same relaunch as restartAfterPurchase, without a product extra.
     */
    public static void restartApp(final Activity activity) {
        final PackageManager manager = activity.getPackageManager();
        final Intent activityIntent = manager.getLaunchIntentForPackage(activity.getPackageName()).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(activityIntent);
        activity.finish();
    }

    /**
     * Shows toast with image icon.
     * 
     * @param context
     *            - context to show toast in
     * @param message
     *            - message to show
     */
    public static void showIconToast(final Context context, final String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, null);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        ((ImageView) layout.findViewById(R.id.BilderToast)).setImageResource(R.drawable.icon);
        showToastView(context, layout);
    }

    /**
     * Variant 2 of the current word list's localized name, in the app's current language.
     */
    public static final String getDictionarySubtitle(final Dictionary dict) {
        return dict.getCurrentWordList().getLocalizedName(getCurrentLanguageCode(), 2);
    }

    /**
     * User font size 155 with a default of 124 gives 1.2 × 155 / 124 = 1.5.
     */
    public static float getLineSpacing() {
        final float userDefinedFontSize = AppSettings.getFontSize();
        final float defaultFontSize = com.evrivo.dictionary.AppSettings.getInstance().getPrimaryOffset();

        // The brand's default font size is the base: at font size 124 with a default of 124 this
        // gives 1.2.
        return 1.2f * userDefinedFontSize / defaultFontSize;

    }

    /**
     * Reads TextView's private highlight colour by reflection from a fresh view, once per process.
     */
    public static int getHighlightColor(final Context context) {
        if (highlightColor == 0) {
            try {
                final TextView view = new TextView(context);
                final Class cls = TextView.class;
                final Field field = cls.getDeclaredField("mHighlightColor");
                field.setAccessible(true);
                highlightColor = (Integer) field.get(view);
            } catch (final Exception e) {
                e.printStackTrace();
                // This fixed fallback is stored as well, so a failing reflection is not tried
                // again.
                highlightColor = -154;
            }
        }
        return highlightColor;
    }

    /**
     * Callers share the cached array, so they must not change its contents.
     */
    public static String[] listAssets(final Context context, final String path) {
        String[] result;
        if (assetListCache.containsKey(path)) {
            result = (String[]) assetListCache.get(path);
        } else {
            try {
                result = context.getAssets().list(path);
                // Only reached on success, so a failing path is never cached.
                assetListCache.put(path, result);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is reported as an empty listing.
                result = new String[0];
            }
        }
        return result;
    }

    /**
     * Returns the path of the installed package file, or null if the package cannot be found.
     */
    public static String getApkPath(final Context context) {
        final PackageManager manager = context.getPackageManager();
        String result = null;
        try {
            result = manager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True whenever the brand settings name a theme resource.
     */
    public static boolean hasStandardTheme() {
        return com.evrivo.dictionary.AppSettings.getInstance().getThemeResId() != 0;
    }

    public static boolean isLgP920Device() {
        return "LG-P920".equals(android.os.Build.MODEL);
    }

    /**
     * Demo builds look in the "demo" asset folder and promo or full builds in "promo"; any other
     * build returns false; the asset must be named after the dictionary component's "prc_id" with
     * ".sdc", matched ignoring case.
     */
    public static boolean hasBundledSdc(final Context context) {
        if (LaunchApplication.isDemoVersion()) {
            String[] assets = listAssets(context, "demo");
            for (String a : assets) {
                if (a.equalsIgnoreCase(LaunchApplication.getProduct().getComponent("dict").optString("prc_id", null)
                        + ".sdc")) {
                    return true;
                }
            }
        } else if (LaunchApplication.isPromoVersion() || LaunchApplication.isFullVersion()) {
            String[] assets = listAssets(context, "promo");
            for (String a : assets) {
                if (a.equalsIgnoreCase(LaunchApplication.getProduct().getComponent("dict").optString("prc_id", null)
                        + ".sdc")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same folder and file name as hasBundledSdc and returns where the asset's bytes
     * start inside the package file that holds it.
     */
    public static long getAssetOffset(final Context context) {
        String assetName = null;
        try {
            if (LaunchApplication.isDemoVersion()) {
                assetName = "demo";
            } else if (LaunchApplication.isPromoVersion() || LaunchApplication.isFullVersion()) {
                assetName = "promo";
            } else {
                throw new IllegalStateException();
            }
            assetName = assetName + "/"
                    + LaunchApplication.getProduct().getComponent("dict").optString("prc_id", null) + ".sdc";
            // openFd fails for compressed assets, so this only succeeds for assets stored
            // uncompressed.
            final AssetFileDescriptor fd = context.getAssets().openFd(assetName);
            final long offset = fd.getStartOffset();
            fd.close();
            return offset;
        } catch (final Exception e) {
            // Every failure, including a build that is neither demo, promo nor full, surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context){
        final String pkg = context.getPackageName();

        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Can't receive own app version name", e);
        }
    }

    /**
     * The app name is appended only when the catalog holds more than one product; its HTML is
     * converted and loses styling once added to the string.
     */
    public static String buildAboutText(final Context context){
        return  CatalogManager.getInstance().getName()
                +", "
                + getVersionName(context)
                + (CatalogManager.getInstance().hasSingleProduct() ? "" : ", " + Html.fromHtml(context.getString(R.string.app_name)));
    }

    /**
     * Builds the device part of the support mail, one "Title: value;" line per fact.
     */
    public static String buildSupportInfo(final Context context) {
        final StringBuilder mailTextBuilder = new StringBuilder();

        try {
            // If the package version lookup fails, the lines after it are skipped and the text
            // built so far is returned.
            mailTextBuilder.append('\n');

            // Get device info
            mailTextBuilder.append(context.getString(R.string.device_information_mail_title)).append("\n");
            // append android version
            AppHelper.appendMailLine(context, mailTextBuilder, R.string.android_version_mail_text,
                    android.os.Build.VERSION.RELEASE);
            // append device model
            AppHelper.appendMailLine(
                    context,
                    mailTextBuilder,
                    R.string.support_mail_text_device_model,
                    android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);

            // build version
            AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_dictionary_version,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            // package info
            AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_package_name,
                    context.getPackageName());

            // storage info
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            // ExternalMemoryData
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // External free space is reported only when storage is mounted; otherwise a "not
                // mounted" text takes its place.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // get
                AppHelper
                        .appendMailLine(context, mailTextBuilder, R.string.support_mail_text_external_space, ""
                                + decimalFormat.format(availableGigabytes(stat)) + " Gb");

            } else {
                AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_external_space,
                        context.getString(R.string.support_mail_text_card_not_mounted));
            }

            // InternalMemoryData
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_internal_space, ""
                    + decimalFormat.format(availableGigabytes(stat)) + " Gb");

            // Screen resolution
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Height comes first, so a 1920-pixel tall and 1080-pixel wide screen reads
            // "1920x1080".
            AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_screen_resolution,
                    metrics.heightPixels + "x" + metrics.widthPixels);

            // Engine version
            AppHelper.appendMailLine(context, mailTextBuilder, R.string.support_mail_text_search_engine,
                    String.format("Slovoed\u2122 %d", Native.getEngineVersion()));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mailTextBuilder.toString();
    }

    /**
     * Returns the meta-data bundle of the application; it is cached after the first call.
     * 
     * @param context
     *            context to perform operation with
     * @return instance of bundle with information extracted from metadata
     */
    public static Bundle getAppMetaData(Context context) {
        // A cached bundle is returned without asking the package manager again.
        if (null != appMetaData) {
            // in case already loaded - report it
            return appMetaData;
        }

        Bundle toReport = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            toReport = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalAccessError(e.getMessage());
        } //end try-catch

        AppHelper.appMetaData = toReport;

        return toReport;
    }

    /**
     * Searches only the root asset folder, matching "pprsm.dt" ignoring case.
     */
    public static boolean hasPprsmDict(Context context) {
        boolean has = false;
        String[] assets = listAssets(context, "");
        for (String a : assets) {
            if (a.equalsIgnoreCase("pprsm.dt")) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * True only when the Play store package is installed and the first activity resolving a market
     * link for this app belongs to it; any exception gives false.
     */
    private static boolean isGooglePlayInstalled(final Context context) {
        boolean installed = false;
        try {
            final PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the store package is absent, which ends in false.
            pm.getApplicationInfo("com.android.vending", 0);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + context.getPackageName()));

            final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list == null || list.size() == 0) {
                installed = false;
            } else {
                ResolveInfo resolveInfo = list.get(0);
                installed = "com.android.vending".equals(resolveInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
