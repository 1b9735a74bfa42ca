/*
 * Overrides the base settings for one brand, with much of its behaviour keyed to the launched
 * product's id. isMorphoProduct compares that id with 9105, and its answer switches the logo,
 * background, searchability, morpho support, buy button and form/example swapping. Theme, panel
 * colour and logo are looked up by resource name at run time and fall back to the base values when
 * no such resource exists. Free-until texts show the day before the given date.
 */
package com.evrivo.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslateActivity;
import com.evrivo.core.DictionaryManager;
import com.evrivo.core.WordItem;
import com.evrivo.core.loadbase.DownloadUtils;

import de.welbevex.woerterbuecher.R;

import java.util.Calendar;

public final class DudenDictionaryStyle extends AppSettings
{
    /**
     * Works on a clone, so the caller's Calendar does not move. Calendar.add rolls over months and
     * years, so the 1st of a month becomes the last day of the month before.
     */
    private static Calendar previousDay(final Calendar date) {
        Calendar result = (Calendar)date.clone();
        result.add(Calendar.DATE, -1);
        return result;
    }

    public final static boolean isMorphoProduct() {
        return "9105".equals(LaunchApplication.getProduct().productId);
    }

    public String getDownloadAudioText(Context context, String language, long size) {
        String text = context.getString(R.string.download_base_audio_module_duden,
                DownloadUtils.formatSize(size));

        return text;
    }

    /**
     * Acts only when the layout has a title_logo view. On a TranslateActivity the buttons turn
     * INVISIBLE in morpho mode and keep their space, and the morpho logo is shown only when both
     * the product and the mode are morpho.
     */
    public void setupLogo(final Activity activity) {
        Resources res = activity.getResources();
        ImageView logo = (ImageView)activity.findViewById(R.id.title_logo);
        if (logo != null) {
            if (activity instanceof TranslateActivity) {
                activity.findViewById(res.getIdentifier("buttons_layout", "id", activity.getPackageName()))
                    .setVisibility(((TranslateActivity)activity).isMorphoMode()? View.INVISIBLE : View.VISIBLE);
                int logoId =
                        res.getIdentifier(isMorphoProduct() && ((TranslateActivity)activity).isMorphoMode()?
                                "logo_duden_morphomagics" : "logo_duden",
                                "drawable", activity.getPackageName());
                logo.setImageResource(logoId);
            } else {
                int logoId =
                        res.getIdentifier("logo_duden", "drawable", activity.getPackageName());
                logo.setImageResource(logoId);
            }
            logo.setVisibility(View.VISIBLE);
        }
    }

    public void applyBackground(Context context, View view, boolean isTabPane) {
    	// White only for a tab pane of the morpho product that has a translate_web view; every
    	// other case gets the base theme colour.
    	if (isTabPane && isMorphoProduct() && view.findViewById(R.id.translate_web) != null)
    		view.findViewById(R.id.translate_web).setBackgroundColor(0xffffffff);
    	else
    		super.applyBackground(context, view, isTabPane);
    }

	/**
	 * A section is hidden unless its id is in the additional-info lists or the morphology lists.
	 */
	public boolean isSectionHidden(final DictionaryManager manager, final int id) {
		return !manager.getAdditionalInfoLists().contains(id)
                && !manager.getMorphologyLists().contains(id);
	}

	public String[] getFreeUntilLines(final Resources resources, final Calendar until) {
		Calendar previous = previousDay(until);
		return new String[]{
				resources.getString(R.string.free_until,
				previous.get(Calendar.DAY_OF_MONTH),
				resources.getStringArray(R.array.month)[previous.get(Calendar.MONTH)])};
	}

	/**
	 * Prints the month as a number: Calendar.MONTH is zero-based, so the last month (11) prints as
	 * 12.
	 */
	public String getFreeUntilSpecText(final Resources resources, final Calendar until) {
		Calendar previous = previousDay(until);
		return resources.getString(R.string.free_until_spec,
				previous.get(Calendar.DAY_OF_MONTH),
				previous.get(Calendar.MONTH)+1, previous.get(Calendar.YEAR));
	}

	public Boolean isSearchable() {
		return isMorphoProduct();
	}

	public String getAboutLabel(Context context) {
		return "Softwareinfo";
	}

    public int getPrimaryOffset() { return 105; }

    /**
     * Swaps only for product 9105 or 8164, and only when form and example are both non-null.
     */
    public void swapFormAndExample(WordItem e) {
    	if (isMorphoProduct() ||
    			"8164".equals(LaunchApplication.getProduct().productId)) {
    		String form = e.getForm();
    		String example = e.getExample();
    		if (form != null && example != null) {
    			e.setForm(example);
    			e.setExample(form);
    		}
    	}
    }

    public  boolean hasMorphoSupport() { return isMorphoProduct(); }

	/**
	 * Looks up a style whose name joins a fixed prefix, the product id and _Theme. getIdentifier
	 * returns 0 when no such style exists, which is the same value the base class gives.
	 */
	public int getThemeResId() {
		int themeId = LaunchApplication.getInstance().getResources().getIdentifier("Duden_" +
				LaunchApplication.getProduct().productId + "_Theme", "style",
				LaunchApplication.getInstance().getPackageName());
		return themeId;
	}

	public int getSecondaryOffset() {
		return 20;
	}

	public int getLogoId() {
		int logoId = 0;
        if (isMorphoProduct()) {
			logoId = LaunchApplication.getInstance().getResources().getIdentifier(
        			"logo_duden_morphomagics", "drawable",
        			LaunchApplication.getInstance().getPackageName());
		}
		// A missing morpho logo, or any other product, leaves 0 and falls back to the base logo.
		return logoId == 0? super.getLogoId() : logoId;
	}

	@Override
	public int getPanelColorId() {
		int colorId = LaunchApplication.getInstance().getResources().getIdentifier("panel_color_duden_" +
				LaunchApplication.getProduct().productId, "color", LaunchApplication.getInstance().getPackageName());
		// 0 from getIdentifier means no colour for this product id, so the base colour is used.
		return colorId == 0? super.getPanelColorId() : colorId;
	}

	@Override
	public boolean usesAppStoreLink() { return true; }

	@Override
	public boolean showsBuyButton() {
		return !isMorphoProduct();
	}
}
