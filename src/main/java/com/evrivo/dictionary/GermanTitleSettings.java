/*
 * Uses the shdd_translate_morph_title_lsch string when the device's default language is German; in
 * any other language the base title is kept.
 */
package com.evrivo.dictionary;

import android.content.Context;

import com.evrivo.engine.EngineStatistics;

import de.welbevex.woerterbuecher.R;

import java.util.Locale;

public final class GermanTitleSettings extends AppSettings
{
	public String getMorphoTitle(final Context context, final EngineStatistics engine) {
		return Locale.getDefault().getLanguage().equals("de") ?
				context.getString(R.string.shdd_translate_morph_title_lsch,
				buildWordLabel(context, engine)) :
				super.getMorphoTitle(context, engine);
	}
}
