/*
 * Supplies settings for one dictionary flavour by overriding AppSettings: it picks "new" tag and
 * state icons by whether the R.string.locale resource equals "en", labels hidden word lists of one
 * product by the current language, and uses a fixed sound icon and white theme. It also turns off
 * the search bar, word count and translation display, turns history and favourites on, and
 * excludes two item types. Anything not overridden here comes from AppSettings.
 */
package com.evrivo.dictionary;

import android.content.Context;
import android.content.res.Resources;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.wrappers.engine.JNIEngine;

import de.welbevex.woerterbuecher.R;

final class PonsDictionaryStyle extends AppSettings {
    PonsDictionaryStyle(){}

    @Override
    public int getNewTagIcon(Context context, Resources res) {
        // Any locale value other than exactly "en" gets the German tag.
        return "en".equals(context.getString(R.string.locale)) ? R.drawable.tag_new_en : R.drawable.tag_new_de;
    }

    @Override
    public int getStateIcon(Context context, Resources res, String state) {
        if ("new".equals(state)) {
            if ("en".equals(context.getString(R.string.locale))) {
                // The drawable is looked up by name at runtime, and Android returns 0 when no
                // resource of that name exists.
                return res.getIdentifier("state_new_en", "drawable", context.getPackageName());
            }
            return R.drawable.state_new;
        }
        // Only the "new" state is customised; every other state goes to the base class.
        return super.getStateIcon(context, res, state);
    }

    @Override
    public String getWordLabel(Dictionary dictionary, Context context) {
        // Hidden lists of product 10021 are labelled in the current language
        if (dictionary.getCurrentWordListType() == JNIEngine.eWordListType.HIDDEN &&
                "10021".equals(LaunchApplication.getProduct().productId)) {
            int langCode = AppHelper.getCurrentLanguageCode();
            return dictionary.getCurrentWordList().getLocalizedName(langCode, 3);
        }

        return super.getWordLabel(dictionary,context);
    }

    @Override
    public String getSoundIcon(String icon) {
        // The icon argument is ignored, so every sound gets the same asset URL.
        return "file:///android_asset/sound_green.png";
    }

    @Override
    public boolean supportsItemType(int itemType) {
        // Every item type except these two is supported.
        return itemType != 771 && itemType != 776;
    }

    @Override
    public boolean showsSearchBar() {
        return false;
    }

    @Override
    public boolean showsWordCount() {
        return false;
    }

    @Override
    public int getThemeResId() {
        return R.style.Theme_White;
    }

    @Override
    public boolean showsTranslation(){ return false; }

    @Override
    public boolean isHistoryEnabled(){
        return true;
    }

    @Override
    public boolean isFavoriteEnabled(){
        return true;
    }
}
