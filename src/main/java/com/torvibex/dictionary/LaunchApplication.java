/*
 * Keeps process-wide state for the dictionary app: the selected product, its mode and base name,
 * and one lazily built WordLookupController. The selection is stored in the "lapp"
 * SharedPreferences; getProduct restores it on first use, and selectProduct saves a new one,
 * clears the catalog and settings caches and rebuilds the engine. The class also serves the pen
 * input host interface, mapping integer keys to resource ids or to language codes of the current
 * dictionary. getResources hands out a DictionaryStringResources wrapper that follows changes of
 * the underlying Resources.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.input.PenNative.IParentApplication;
import com.torvibex.component.news.AdsManager;
import com.evrivo.core.AppSettings;
import com.evrivo.core.DictionaryCursor;
import com.evrivo.core.ThemeHelper;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.loadbase.DownloadCatalog;

import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.MediaMountWatcher;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

public class LaunchApplication extends Application implements IParentApplication {
    private WordLookupController engine;
    /**
     * Only getProduct's restore or selectProduct sets this; until one of them runs it is null, so
     * all three isXxxVersion checks return false.
     */
    private static ProductMode mode;
    private static String baseName;
    
    private Resources originalResources;
    private Resources wrappedResources;
    
    private static Product2 product;
    
    /**
     * Set in the constructor, before onCreate, so the static getters and onCreate can read
     * preferences through it.
     */
    static LaunchApplication instance;
    
    public LaunchApplication() {
    	instance = this;
    }
    
    public static LaunchApplication getInstance() {
    	return instance;
    }
    
    public static Product2 getProduct() {
    	// Restores lazily: with no stored last_product_id the result stays null and mode and
    	// baseName keep their current values.
    	if (product == null) {
    		String last_product_id = instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).getString("last_product_id", null);
    		if (last_product_id != null) {
    			product = CatalogManager.getInstance().findProduct(last_product_id);
    			// The demo flag is read once and then removed with commit, so the next restore in
    			// a new process uses the stored "mode" instead.
    			if (instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).getBoolean("demo", false)) {
    				instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).edit().remove("demo").commit();
    				mode = ProductMode.DEMO;
    			}
    			else {
    				// A missing "mode" entry falls back to FULL.
    				mode = ProductMode.fromValue(instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).getString("mode", ProductMode.FULL.value));
    			}
    			baseName = instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).getString("base", null);
    		}
    	}
		return product;
	}
    
    public static boolean isFullVersion() {
    	return mode == ProductMode.FULL;
    }
    
    public static boolean isDemoVersion() {
    	return mode == ProductMode.DEMO;
    }
    
    public static boolean isPromoVersion() {
    	return mode == ProductMode.PROMO;
    }
    
    public static String getBaseName() {
		return baseName;
	}

	private void createEngine() {
    	// The old engine is released first, so only one engine exists at a time.
    	releaseEngine();
    	engine = new WordLookupController();
    	engine.initialize(this);
    }
    
    private void releaseEngine() {
		if (engine != null) {
			engine.release();
			engine = null;
		}
    }
    
    @Override
    public boolean PenReaderDatFileInAssets() {
    	return true;
    }
    

	public final WordLookupController getEngine(Activity activity) {
    	// Builds the engine on first use, then returns whatever attachActivity returns for the
    	// caller's activity.
    	if (engine == null) {
    		createEngine();
    	}
    	return engine.attachActivity(activity);
	}

	public final void selectProduct(Product2 product, ProductMode newMode, String newBase) {
		// The product is compared by reference. newBase must not be null because equals is called
		// on it. If nothing changed, the running engine and caches are kept.
		if (LaunchApplication.product != product || mode != newMode || !newBase.equals(baseName)) {
			
			// Stored with a synchronous commit before the fields change, so a later getProduct in
			// a new process restores this selection.
			getSharedPreferences("lapp", Activity.MODE_PRIVATE).edit()
				.putString("last_product_id", product.productId)
				.putString("mode", newMode.value)
				.putString("base", newBase)
				.commit();
			
			// The engine is released before the static caches are reset and the fields swapped, so
			// the new engine from createEngine starts against the new product.
			releaseEngine();
			DownloadCatalog.reset();
			AppSettings.reset();
		
			LaunchApplication.product = product;
			LaunchApplication.mode = newMode;
			LaunchApplication.baseName = newBase;
			
			createEngine();
		}
	}
	
	public final WordLookupController prepareEngine(Activity activity) {
		WordLookupController result = getEngine(activity);
		// Dictionaries are loaded only when the engine reports it is not ready yet, so repeated
		// calls are cheap.
		if (!result.isReady()) {
		    result.initDictionaries(true, true);
		}
		return result;
	}

	public final WordLookupController getCurrentEngine() {
		// Like getEngine but without attaching an activity.
		if (engine == null) {
			createEngine();
		}
		return engine;
	}
	
	public static String getLafd() {
		// Returns the date string written on the first onCreate, or null if that never ran.
		return LaunchApplication.instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE).getString("lafd", null);
	}

	@Override
	public int getResource(int name) {
		// Keys without a case, including 21 and 22 (served by getStringById), yield 0.
		int result = 0;
		switch (name) {
		case 0:
			result = ThemeHelper.getThemeStyleId(this);
			break;
		case 1:
			result = R.layout.penreader_layout;
			break;
		case 2:
			result = R.array.languages_names;
			break;
		case 3:
			result = R.array.languages_values;
			break;
		case 4:
			result = com.torvibex.vending.R.string.hello_world;
			break;
		case 5:
			result = R.string.languages_notify_toast;
			break;
		case 6:
			result = R.string.copy_book_description;
			break;
		case 7:
			result = R.string.languages_name;
			break;
		case 8:
			result = R.string.spec_languages_name;
			break;
		case 9:
			result = R.string.restore_usage_name;
			break;
		case 10:
			result = R.string.copy_book_sure_reset_string;
			break;
		case 11:
			result = R.string.copy_book_search_letters_name;
			break;
		case 12:
			result = R.string.copy_book_variant_description;
			break;
		case 13:
			result = R.string.use_often;
			break;
		case 14:
			result = R.string.use_rarely;
			break;
		case 15:
			result = R.string.use_never;
			break;
		case 16:
			result = R.string.use_frequency_name;
			break;
		case 17:
			result = R.string.time_second_name;
			break;
		case 18:
			result = R.string.penreader_copybook;
			break;
		case 19:
			result = R.string.penreader_settings;
			break;
		case 20:
			result = android.R.drawable.ic_dialog_info;
			break;
		case 23:
			result = R.string.ok;
			break;
		case 24:
			result = R.string.cancel;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// The wrapper is rebuilt only when super returns a Resources object not equal to the
		// cached one; otherwise the cached wrapper is returned. If super returns null before any
		// wrapper exists, this returns null.
		if ((res != null) && (!res.equals(originalResources))) {
			originalResources = res;
			wrappedResources = new DictionaryStringResources(getAssets(), originalResources.getDisplayMetrics(),
					originalResources.getConfiguration());
		}
		return wrappedResources;
	}

	@Override
	public String getStringById(int name) {
		// Before the engine exists every key gives an empty string.
		if (engine == null) {
			return "";
		}
		DictionaryCursor cur = new DictionaryCursor(engine.getDictionaries());
		// The cursor is placed on the current dictionary's current entry, so the codes reflect the
		// active direction.
		cur.selectListId(engine.getCurrentDictionary().getCurrentIndex());

		switch (name) {
		case 21:
			return cur.getDirection().getSource().code;
		case 22:
			// Key 22 returns the target code only for a paired dictionary; otherwise it falls
			// through to the empty string.
			if (cur.getDictionary().hasPairedDictionary()) {
				return cur.getDirection().getTo().code;
			}
		default:
			return "";
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pushes the new configuration into the wrapper, using display metrics from the unwrapped
		// resources.
		getResources().updateConfiguration(newConfig, super.getResources().getDisplayMetrics());
	}

	@Override
	public void onCreate() {
    	SharedPreferences preferences = instance.getSharedPreferences("lapp", Activity.MODE_PRIVATE);
		// "lafd" is written only when absent, so it keeps the date of the first launch.
		if (!preferences.contains("lafd")) {
			preferences.edit()
				.putString("lafd", BillingProducts.getTodayString())
				.commit();
		}
		
		// settings
		com.evrivo.dictionary.AppSettings.init(this);

		com.evrivo.quickaction.actions.VoiceSearchAction.detectRecognizer(this);
		
		MediaMountWatcher.getInstance().register();

		de.welbevex.woerterbuecher.news.NewsResources newsItemsProvider = 
				new de.welbevex.woerterbuecher.news.NewsResources(this);
		AdsManager.getInstance(this).initResources(newsItemsProvider);
	}

	@Override
	public void onTerminate() {
		releaseEngine();
	}
	
}
