/*
 * Brand settings that always enable search, morphology and custom search, use an alternate morpho
 * title on German-language devices and set the action bar icon. Form and example are swapped only
 * for four product ids.
 */
package com.evrivo.dictionary;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;
import com.evrivo.engine.EngineStatistics;

import de.welbevex.woerterbuecher.R;

import java.util.Locale;

public final class LogoActionBarSettings extends AppSettings
{
	public String getMorphoTitle(Context context, EngineStatistics engine) {
		return Locale.getDefault().getLanguage().equals("de") ?
				context.getString(R.string.shdd_translate_morph_title_lsch,
				buildWordLabel(context, engine)) :
				super.getMorphoTitle(context, engine);
	}

	/**
	 * Turns off the logo display and sets the icon from a drawable named logo, found by name at
	 * run time.
	 */
	public void setupActionBar(ActionBarActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setIcon(activity.getResources().getIdentifier("logo", "drawable", activity.getPackageName()));
	}

	public Boolean isSearchable() {
		return true;
	}

	/**
	 * Swaps only for product ids 8955 to 8958, and only when form and example are both non-null.
	 */
	public void swapFormAndExample(WordItem e) {
    	if ("8957".equals(LaunchApplication.getProduct().productId) ||
                "8956".equals(LaunchApplication.getProduct().productId) ||
                "8955".equals(LaunchApplication.getProduct().productId) ||
                "8958".equals(LaunchApplication.getProduct().productId)) {
    		String form = e.getForm();
    		String example = e.getExample();
    		if (form != null && example != null) {
    			e.setForm(example);
    			e.setExample(form);
    		}
    	}
    }

    public Boolean isMorphologyEnabled() {
        return true;
    }

    @Override
    public boolean usesCustomSearch() {
        return true;
    }
}
