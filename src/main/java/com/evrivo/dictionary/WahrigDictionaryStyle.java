/*
 * Stores each word list entry under one text key that holds both the word and its translation.
 * encodeFields URL-encodes both fields and joins them with " \n ". toContentValues and getWordKey
 * both build on that key, and readWordListEntry splits it back with decodeWord and
 * decodeTranslation. URLEncoder turns spaces into '+' and newlines into "%0A", so the separator
 * can never appear inside an encoded field and a split gives at most two parts. The class also
 * sets the help texts, anagram support, share subject, morphology title and dictionary name.
 */
package com.evrivo.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrivo.engine.EngineStatistics;
import com.evrivo.core.AppHelper;
import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public final class WahrigDictionaryStyle extends AppSettings {

    // Joins URL-encoded word and translation into one key, separated by " \n "
    private static String encodeFields(String word, String translation) {
        String result;
        try {
            // Nulls become empty strings. For example, word "ein Haus" with translation null
            // encodes to "ein+Haus \n ".
            if (word == null) {
                word = "";
            }
            if (translation == null) {
                translation = "";
            }
            result = URLEncoder.encode(word, "UTF-8") + " \n " + URLEncoder.encode(translation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, only the raw word is kept, with no separator and no translation.
            result = word;
            e.printStackTrace();
        }
        return result;
    }

    private static String decodeTranslation(String encoded) {
        String translation = null;
        // split drops trailing empty strings, so "ein+Haus \n " yields one part. A null or empty
        // translation therefore reads back as null.
        String[] words = encoded.split(" \n ");
        try {
            switch (words.length) {
                // Only a key with exactly two parts has a translation; any other count returns
                // null.
                case 2:
                    translation = URLDecoder.decode(words[1] ,"UTF-8");
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return translation;
    }

    private static String decodeWord(String encoded) {
        String word = encoded;
        String[] words = encoded.split(" \n ");
        try {
            // With one or two parts, the first part is decoded. Any other count, such as zero
            // parts when both fields were empty, returns the raw key unchanged.
            switch (words.length) {
                case 1:
                case 2:
                    word = URLDecoder.decode(words[0],"UTF-8");
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return word;
    }

    @Override
    public ContentValues toContentValues(WordItem item) {
        // This key must match the one getWordKey builds. Changing the encoding in only one of the
        // two places makes them disagree.
        return buildWordValues(encodeFields(item.getForm(), item.getTranslation()),
                item.getRange().getLocale().languageCode, item.getMatchIndex());
    }

    @Override
    public int getFullTextHelpId() {
        return R.string.search_full_text_help_wahrig;
    }

    @Override
    public int getAnagramHelpId() {
        return R.string.search_anagram_help_wahrig;
    }

    @Override
    public boolean supportsAnagrams() {
        return true;
    }

    @Override
    public Intent createShareIntent(Context context, String text) {
        final Intent intent = super.createShareIntent(context,text);
        // The subject line is added only when the shared text contains no '?'.
        if (!text.contains("?"))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.about_title_wahrig,
                    context.getString(R.string.shdd_about_name), AppHelper.getVersionName(context)));
        return intent;
    }

    @Override
    public com.evrivo.core.search.SearchRequest readWordListEntry(Cursor cursor) {
        com.evrivo.core.search.SearchRequest sr = null;
        try {
            String key = cursor.getString(cursor.getColumnIndex("Word"));
            // The stored key is split into the decoded word and the translation. These are passed
            // together with the list id and language columns.
            sr = new com.evrivo.core.search.SearchRequest(decodeWord(key),
            cursor.getInt(cursor.getColumnIndex("ListId")),
            cursor.getString(cursor.getColumnIndex("language")),decodeTranslation(key));
        } catch (Exception e) {
        }
        // Any failure, such as a missing column giving index -1, leaves this null, so callers must
        // handle a null request.
        return sr;
    }

    @Override
    public String getMorphoTitle(Context context, EngineStatistics es) {
        // A German default locale selects the alternate title string. Both variants insert the
        // same Wahrig morphology title.
        if (Locale.getDefault().getLanguage().equals("de"))
            return context.getString(R.string.shdd_translate_morph_title_lsch,
                    context.getString(R.string.wahrig_morpho_title));
        return context.getString(R.string.shdd_translate_morph_title,
                context.getString(R.string.wahrig_morpho_title));
    }

    @Override
    public String getDictionaryName(Context context) {
        return context.getString(R.string.shdd_menu_dict_wahrig);
    }

    @Override
    public String getWordKey(WordItem item) {
        // This uses the same encodeFields key as toContentValues, so a lookup only matches rows
        // stored under identical word, translation, language and match index.
        return buildWhereClause(encodeFields(item.getForm(), item.getTranslation()),
                item.getRange().getLocale().languageCode, item.getMatchIndex());
    }

    @Override
    public Boolean isSearchable() {
        return true;
    }

    @Override
    public Boolean isMorphologyEnabled() {
        return true;
    }

    @Override
    public boolean isOfflineCapable() {
        return true;
    }
}
