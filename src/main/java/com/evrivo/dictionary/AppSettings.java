/*
 * Holds the app-wide brand settings: init picks one instance from the brand dictionary name, and
 * the rest of the app reads it through getInstance. The base class gives default answers for
 * layout, icons, labels, feature switches and offsets, and the brand subclasses override them one
 * method at a time. It also builds the ContentValues row and the matching SQL where clause for a
 * stored word from the same three fields: form, language code and match index. readWordListEntry
 * turns such a row back into a SearchRequest.
 */
package com.evrivo.dictionary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.torvibex.dictionary.MorphoFormsActivity;
import com.evrivo.core.AppHelper;
import com.evrivo.core.AppLocale;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryManager;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.ThemeHelper;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.engine.EngineStatistics;

import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.R;

import java.util.Calendar;
import java.util.MissingFormatArgumentException;

public class AppSettings
{
    /**
     * Stays null until init runs, and getInstance returns it as is, so a caller that runs before
     * init gets null.
     */
    private static AppSettings instance = null;
    
    /**
     * Brand type parsed in init; it is written only on the first init, together with instance.
     */
    protected static DictionaryType status;

    public int getNewTagIcon( Context context, Resources resources )
    {
        return BillingProducts.getLocalizedDrawableId(context, resources, "tag_new");
    }

    public int getStateIcon( Context context, Resources resources, String status )
    {
        return resources.getIdentifier("state_" + status, "drawable", context.getPackageName());
    }

    /**
     * Maps a WordItem to a row by its form, the language code of its range's locale and its match
     * index. getWordKey uses the same three values, so its where clause selects this row.
     */
    public ContentValues toContentValues( WordItem item )
    {
        return buildWordValues( item.getForm(), item.getRange().getLocale().languageCode, item.getMatchIndex() );
    }

    protected static ContentValues buildWordValues( String word, String symbol, int listId )
    {
        ContentValues values = new ContentValues();
        values.put( "Word", word );
        values.put( "ListId", listId );
        values.put( "language", symbol );
        // Stored in seconds, not milliseconds: 12345 ms becomes 12.
        values.put( "Time", System.currentTimeMillis() / 1000 );
        return values;
    }

    /**
     * The about text becomes the subject only when the URI string has no '?', so a URI with a
     * query part gets no subject extra from here.
     */
    public Intent createShareIntent( Context context, String to )
    {
        final Uri uri = Uri.parse(to);
        final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
		if (!to.contains("?")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.buildAboutText(context));
		}
		return intent;
    }

    /**
     * Reads the Word, ListId and language columns written by buildWordValues. Any exception while
     * reading is swallowed and null is returned, so callers must check the result.
     */
    public SearchRequest readWordListEntry( Cursor cursor )
    {
        SearchRequest result = null;
        try {
            result = new SearchRequest(
                    cursor.getString( cursor.getColumnIndex( "Word" ) ),
                    cursor.getInt( cursor.getColumnIndex( "ListId" ) ),
                    cursor.getString( cursor.getColumnIndex( "language" ) ) );
        } catch ( Exception ex ) {
        }
        return result;
    }

    /**
     * Matches rows with the same word and either the same list id or the same language. A null
     * word is treated as empty, word and language are escaped, and listId goes in as a plain int.
     * Example: word Haus, symbol de and listId 3 give Word= 'Haus' AND (ListId=3 OR
     * language='de').
     */
    protected static String buildWhereClause( String word, String symbol, int listId )
    {
        return "Word= "
                + DatabaseUtils.sqlEscapeString(word == null ? "" : word)
                + " AND ("
                + "ListId=" + listId + " OR "
                + "language=" + DatabaseUtils.sqlEscapeString( symbol )
                + ")";
    }

	public String getMorphoTitle(final Context context, final EngineStatistics engine) {
		return context.getString(R.string.shdd_translate_morph_title, buildWordLabel(context, engine));
	}

	public String getDownloadAudioText(Context context, String langueCode, long size) {
		return context.getString(R.string.download_base_audio_module,
				BillingProducts.getLocalizedText(context, AppLocale.fromCode(langueCode).languageCode, context.getString(R.string.lang_en)),
				DownloadUtils.formatSize(size));
	}

	public String getDictionaryName(final Context context) {
		return context.getString(R.string.shdd_menu_dict);
	}

	/**
	 * Names the dictionary's current word list in the app's current language code.
	 */
	public String getWordLabel(Dictionary dictionary, Context context) {
		int langTo=AppHelper.getCurrentLanguageCode();
		return dictionary.getCurrentWordList().getLocalizedName(langTo, 1);
	}

	/**
	 * Resolves the engine's language for the current app language code. When the engine has no
	 * language id (-1), the locale comes from that language string; otherwise it comes from the id
	 * after its byte order is swapped. The localized text for that locale is the label placed into
	 * morpho titles.
	 */
	protected static CharSequence buildWordLabel(Context context, EngineStatistics engine) {
		String langTo=engine.getLanguage(AppHelper.getCurrentLanguageCode());
		AppLocale locale=engine.getLanguageId()==-1? AppLocale.fromCode(langTo) : AppLocale.fromId(AppHelper.swapByteOrder(engine.getLanguageId()));
		return BillingProducts.getLocalizedText(context, locale.languageCode, langTo);
	}

	public String getWordKey(WordItem word) {
		return buildWhereClause(word.getForm(), word.getRange().getLocale().languageCode, word.getMatchIndex());
	}

	protected AppSettings() {}

	/**
	 * Only the first call has an effect, so later calls keep the existing instance. Two brand
	 * types share GermanTitleSettings, and any type without a case gets the base class.
	 */
	public static void init(Context context) {
		if (instance == null) {
			String defaultBrand = AppHelper.getBrandDictionaryName(context);
			status = DictionaryType.fromName(defaultBrand);
			switch (status) {
				case DUDEN:
					instance = new DudenDictionaryStyle();
					break;
				case WELBEVEX:
					instance = new LogoActionBarSettings();
					break;
				case BERLITZ:
				case MONDADORI:
					instance = new GermanTitleSettings();
					break;
				case PONS:
					instance = new PonsDictionaryStyle();
					break;
				case CAMBRIDGE:
					instance = new ReverseInfoSettings();
					break;
                case WAHRIG:
                    instance = new WahrigDictionaryStyle();
                    break;
                case REDHOUSE:
                    instance = new RedhouseDictionaryStyle();
                    break;
				default:
					instance = new AppSettings();
			}
		}
	}

	public static AppSettings getInstance(){
		return instance;
	}

	public String getAboutLabel(Context context) {
		return context.getString(R.string.shdd_about);
	}

	/**
	 * Returns the same asset icon whatever language is passed.
	 */
	public String getSoundIcon(String language) {
		return "file:///android_asset/sound.png";
	}

	public boolean isSectionHidden(final DictionaryManager manager, final int id) {
		return false;
	}

	/**
	 * Formats the text with day of month, month name and year. Calendar.MONTH is zero-based and
	 * indexes the month array directly, so January reads element 0.
	 */
	public String[] getFreeUntilLines(final Resources resources, final Calendar until) {
		String freeUntil;
		try {
			freeUntil=resources.getString(R.string.free_until,
					until.get(Calendar.DAY_OF_MONTH),
					resources.getStringArray(R.array.month)[until.get(Calendar.MONTH)],
					until.get(Calendar.YEAR));
		} catch (MissingFormatArgumentException x) {
			freeUntil=resources.getString(R.string.free_until,
					until.get(Calendar.DAY_OF_MONTH),
					resources.getStringArray(R.array.month)[until.get(Calendar.MONTH)]);
		}
		// Each line break in the formatted text starts a new array element; text without one gives
		// a one-element array.
		return freeUntil.split("\n");
	}

	public String getFreeUntilSpecText(final Resources resources, final Calendar until) {
		return resources.getString(R.string.free_until_spec,
				until.get(Calendar.DAY_OF_MONTH),
				resources.getStringArray(R.array.month)[until.get(Calendar.MONTH)]);
	}

	/**
	 * @return false by default
	 */
	public Boolean isSearchable() {
		return false;
	}

	/**
	 * @return false by default
	 */
	public Boolean isMorphologyEnabled() { return false; }

    public boolean isHistoryEnabled() { return false; }

    public boolean isFavoriteEnabled() { return false; }

	public int getLayoutId() {
		return R.layout.info_activity;
	}

	public void setupLogo(final Activity activity) {}

	/**
	 * Colours only a translate_web view found inside the given view; a view without one is left
	 * untouched.
	 */
	public void applyBackground(Context context, View view, boolean isTabPane) {
		if (view.findViewById(R.id.translate_web) != null)
			view.findViewById(R.id.translate_web).setBackgroundColor(ThemeHelper.getThemeColor(context));
	}

	public void setupActionBar(ActionBarActivity activity) {}

	public void swapFormAndExample(WordItem e) {
	}

	public boolean supportsItemType(int itemType) {
		return true;
	}

	/**
	 * Asks MorphoFormsActivity whether the item has morphological forms in the dictionary the
	 * controller resolves for it.
	 */
	public boolean hasForms(WordItem item, WordLookupController controller) {
		return MorphoFormsActivity.hasMorphologicalForms(controller.getDictionaryFor(item), item);
	}

	public int getSecondaryOffset() { return 22; }

	public int getPrimaryOffset() { return 124; }

	public int getLogoId() { return R.drawable.morpho; }

	public int getThemeResId() { return 0; }

	public int getPanelColorId() { return R.color.panel_bg_color_end; }

	public int getAnagramHelpId() {
		return R.string.search_anagram_help;
	}

	public int getFullTextHelpId() {
		return R.string.search_full_text_help;
	}

    public boolean supportsAnagrams() { return false; }

    public boolean hasMorphoSupport() { return true; }

    public boolean boldForm() { return true; }

    public boolean showsTranslation() { return true; }

    public boolean showsSearchBar() { return true; }

	public boolean isOfflineCapable() { return false; }

	public boolean usesAppStoreLink() { return false; }

    public boolean usesCustomSearch() { return false; }

	public boolean showsBuyButton() { return true; }

	public boolean showsWordCount() { return true; }

	public boolean isRangeLabelHidden() { return false; }

	public boolean isMorphoIconScaled() { return false; }

	public boolean isNavigationEnabled() { return true; }

	public boolean isGooglesEnabled() { return true; }

	public boolean isCollapseDisabled() { return false; }

	public boolean isSoundDisabled() { return false; }

	public boolean isBestsellerEnabled() { return true; }

	public boolean isAdsHidden() { return false; }

	/**
	 * @return true when a discount is shown as "-N%" text, false for the discount image
	 */
	public boolean showDiscountText() { return true; }

	/** Colour of the message shown for an empty list. */
	public int getEmptyTextColorRes() { return R.color.article_list_item_text_color; }

	public boolean isEngineDetailsEnabled() { return false; }

	public void onAboutShown(Activity activity) {}
}
