/*
 * Brand settings with per-variant sound icons, a word label taken from the engine statistics and a
 * separate info layout; morphology is enabled.
 */
package com.evrivo.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;

import de.welbevex.woerterbuecher.R;

public final class ReverseInfoSettings extends AppSettings
{
	/**
	 * enUS and enUK get their own asset icons; a null, empty or other code falls back to the base
	 * icon.
	 */
	public String getSoundIcon(final String language) {
		return TextUtils.isEmpty(language)? super.getSoundIcon(language) :
				language.equals("enUS")? "file:///android_asset/sound_en_us.png" :
				language.equals("enUK")? "file:///android_asset/sound_en_uk.png" :
				super.getSoundIcon(language);
	}
	
	public String getWordLabel(Dictionary dictionary, Context context) {
		int langTo=AppHelper.getCurrentLanguageCode();
		return dictionary.getEngineStats().getLocalizedName(langTo, 3);
	}

    public Boolean isMorphologyEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_activity_reverse;
    }
}
