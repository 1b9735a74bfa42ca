/*
 * Supplies strings from live catalog and product data instead of fixed resources, while callers
 * use it as an ordinary Resources object. getString handles a few brand, about, web and storage
 * ids itself and passes every other id to getProductString. That method maps dictionary, sound and
 * morphology ids onto fields of the current product's components. Any id it does not match, and
 * every id when no product is loaded, falls back to the packaged resource through super.getString.
 */
package com.torvibex.dictionary;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evrivo.core.DictionaryLoader;

import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

final class DictionaryStringResources extends Resources {
	public DictionaryStringResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration) {
		super(assetManager, displayMetrics, configuration);
	}

	/**
	 * Brand, web address and base directory come from the catalog singleton. Everything else is
	 * resolved against the product currently held by LaunchApplication.
	 */
	@Override
    public final String getString(int id) {
		String result = null;
		 if (id == R.string.shdd_brand_dictionary)
		 {
			 result = CatalogManager.getInstance().getBrand();
		 }
		 else if (id == R.string.shdd_about_name)
		 {
			 // This goes back through this override, so the about name equals the product name
			 // built for app_name, or the packaged app name when no product is set.
			 result = getString(R.string.app_name);
		 }
		 else if (id == R.string.shdd_about_web_text1)
		 {
			 result = CatalogManager.getInstance().getWebUrl();
		 }
		 else if (id == R.string.sdcard_bases_dir)
		 {
			 // When the catalog gives no directory, the data directory that DictionaryLoader
			 // resolves for the application context is used instead.
			 String dir = CatalogManager.getInstance().getSdcardBasesDir();
			 if (dir == null)
			 {
				 dir = DictionaryLoader.getDataDir(LaunchApplication.instance.getApplicationContext());
			 }
			 result = dir;
		 }
		 else
		 {
			 result = getProductString(id, LaunchApplication.getProduct());
		 }
		 return result;    
    }
	
    private String getProductString(int i, final Product2 product)
    {
        String result = null;
        // With no product loaded, every id, including app_name, resolves to the packaged string.
        if(product == null)
        {
            result = super.getString(i);
        } else
        if(i == R.string.app_name)
        {
            result = product.getName(" ");
        } 
        else if(i == R.string.shdd_id_dictionary_part1)
        {
            // Dictionary fields are read from the demo_dict component in the demo build and from
            // dict otherwise. For example, shdd_url_dictionary1 in the demo returns the url field
            // of demo_dict.
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("prc_id");
        } else
        if(i == R.string.shdd_url_dictionary1)
        {
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("url");
        } else
        if(i == R.string.shdd_id_dictionary_size1)
        {
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("size");
        } else
        if(i == R.string.shdd_id_dictionary_version1)
        {
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("version");
        } else
        if(i == R.string.shdd_language_dictionary1)
        {
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("from_lang");
        } else
        if(i == R.string.shdd_language_dictionary2)
        {
            result = product
            .getComponent(LaunchApplication.isDemoVersion() ? "demo_dict" : "dict").optString("to_lang");
        } else
        if(i == R.string.shdd_id_sound_part1 && product.hasComponent("sound_1"))
        {
            result = product.getComponent("sound_1").optString("prc_id");
        } else
        if(i == R.string.shdd_url_sound1 && product.hasComponent("sound_1"))
        {
            // The sound URL comes from the amazon_url field, not from url as it does for the
            // dictionary.
            result = product.getComponent("sound_1").optString("amazon_url");
        } else
        if(i == R.string.shdd_id_sound_size1 && product.hasComponent("sound_1"))
        {
            result = product.getComponent("sound_1").optString("size");
        } else
        if(i == R.string.shdd_id_sound_version1 && product.hasComponent("sound_1"))
        {
            result = product.getComponent("sound_1").optString("version");
        } else
        if(i == R.string.shdd_sound_language1 && product.hasComponent("sound_1"))
        {
            result = product.getComponent("sound_1").optString("lang");
        } else
        if(i == R.string.shdd_id_sound_part2 && product.hasComponent("sound_2"))
        {
            result = product.getComponent("sound_2").optString("prc_id");
        } else
        if(i == R.string.shdd_url_sound2 && product.hasComponent("sound_2"))
        {
            result = product.getComponent("sound_2").optString("amazon_url");
        } else
        if(i == R.string.shdd_id_sound_size2 && product.hasComponent("sound_2"))
        {
            result = product.getComponent("sound_2").optString("size");
        } else
        if(i == R.string.shdd_id_sound_version2 && product.hasComponent("sound_2"))
        {
            result = product.getComponent("sound_2").optString("version");
        } else
        if(i == R.string.shdd_sound_language2 && product.hasComponent("sound_2"))
        {
            result = product.getComponent("sound_2").optString("lang");
        } else
        if(i == R.string.shdd_morph_id1 && product.hasComponent("morpho_1"))
        {
            // Morphology ids read sdc_id rather than prc_id.
            result = product.getComponent("morpho_1").optString("sdc_id");
        } else
        if(i == R.string.shdd_morph_id2 && product.hasComponent("morpho_2"))
        {
            result = product.getComponent("morpho_2").optString("sdc_id");
        } else
        {
            result = super.getString(i);
        }
        return result;
    }
}
