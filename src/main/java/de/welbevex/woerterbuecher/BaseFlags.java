package de.welbevex.woerterbuecher;

import org.json.JSONArray;

/**
 * Catalog base flags values.
 */
public enum BaseFlags {
	/**
	 * Standalone package name
	 */
	STANDALONE_PACKAGE_NAME("standalonePackageName"),

	/**
	 * PRC id
	 */
	PRC_ID("prc_id"),

	/**
	 * Morphology features to hide (&quot;all&quot; or &quot;tables&quot;)
	 */
	HIDE_MORPHOLOGY_FEATURES("hideMorphologyFeatures"),

	/**
	 * Promo
	 */
	PROMO("promo"),

	/**
	 * promiseFTSinDemo. Unless &quot;false&quot;, promise full text search of
	 * dict base in demo mode
	 */
	PROMISE_FTS_IN_DEMO("promiseFTSinDemo"),

	/**
	 * If &quot;true&quot;, buying is disabled
	 */
	NO_BUY("no_buy"),

	/**
	 * If &quot;true&quot;, trying is disabled
	 */
	NO_TRY("no_try"),

	/**
	 * If &quot;true&quot;, extra enter code is enabled for this dictionary
	 */
	EXTRA_ENTER_CODE("extraEnterCode"),

	/**
	 * Print product
	 */
	PRINT_PRODUCT("printProduct");

	/**
	 * Key.
	 */
	private final String key;

	/**
	 * Instantiates a new catalog base flags.
	 * 
	 * @param key
	 *            the key
	 */
	private BaseFlags(final String key) {
		this.key = key;
	}

	/**
	 * Checks if is promise full text search in demo mode.
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is promise full text search in demo mode
	 */
	public static boolean isPromiseFtsInDemo(final Product2 product) {
		// A missing key reads as null, which is not "false", so promising is on by default. It is
		// off when either the global or the product data says "false".
		return !("false".equals(CatalogManager.getInstance().getGenericData().optString(PROMISE_FTS_IN_DEMO.key, null))) &&
			  !("false".equals(product.getGenericData().optString(PROMISE_FTS_IN_DEMO.key, null)));
	}

	/**
	 * Checks for base flag "buy" enabled. this method check flag for any base
	 * flags
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is buy enabled
	 */
	public static boolean isBuyEnabled(final Product2 product) {
		// Buying is disabled when either the global or the product data says "true"; an absent key
		// leaves it enabled.
		return !("true".equals(CatalogManager.getInstance().getGenericData().optString(NO_BUY.key, null))) &&
			  !("true".equals(product.getGenericData().optString(NO_BUY.key, null)));
	}

	/**
	 * Checks for base flag "try" enabled. this method check flag for any base
	 * flags
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is try enabled
	 */
	public static boolean isTryEnabled(final Product2 product) {
		// Same rule as buying: "true" in either place disables trying.
		return !("true".equals(CatalogManager.getInstance().getGenericData().optString(NO_TRY.key, null))) &&
			  !("true".equals(product.getGenericData().optString(NO_TRY.key, null)));
	}

	/**
	 * Checks if extra enter code is enabled.
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is extra enter code enabled
	 */
	public static boolean isExtraEnterCodeEnabled(final Product2 product) {
		// Unlike the disabling flags, the two sources are OR'ed: "true" in either one enables the
		// extra code.
		return "true".equals(CatalogManager.getInstance().getGenericData().optString(EXTRA_ENTER_CODE.key, null)) ||
			  "true".equals(product.getGenericData().optString(EXTRA_ENTER_CODE.key, null));
	}

	/**
	 * Gets the print product.
	 * 
	 * @param product
	 *            product
	 * @return print product or null
	 */
	public static String getPrintProduct(final Product2 product) {
		// Only the product data is read; the result is null when the key is absent.
		return product.getGenericData().optString(PRINT_PRODUCT.key, null);
	}

	/**
	 * Checks if is morphology enabled.
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is morphology enabled
	 */
	public static boolean isMorphologyEnabled(final Product2 product) {
		// When a global list exists it decides alone, and the product list is not read even if it
		// holds "all".
		JSONArray hmf = CatalogManager.getInstance().getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.key);
		//check global
		if (hmf != null) {
			return !BillingProducts.containsString("all", hmf);
		}

		//check local
		JSONArray hmf2 = product.getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.key);
		if (hmf2 != null && BillingProducts.containsString("all", hmf2)) {
			return false;
		}

		//no flag hides morphology
		return true;
	}

	/**
	 * Checks if is tables enabled.
	 * 
	 * @param product
	 *            the catalog product
	 * @return true, if is tables enabled
	 */
	public static boolean isTablesEnabled(final Product2 product) {
		//to show tables button morphology must be shown also
		if (!isMorphologyEnabled(product)) {
			return false;
		}

		//now check tables flag into global flags
		JSONArray hmf = CatalogManager.getInstance().getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.key);
		// Same precedence as for morphology: the global list decides, and the product list counts
		// only without it.
		if (hmf != null) {
			return !BillingProducts.containsString("tables", hmf);
		}

		//no global flags, check product flags
		JSONArray hmf2 = product.getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.key);
		if (hmf2 != null) {
			return !BillingProducts.containsString("tables", hmf2);
		}

		//morphology enabled so tables enabled
		return true;
	}

	/**
	 * Gets the prc id.
	 * 
	 * @param product
	 *            the catalog product
	 * @return the prc id
	 */
	public static String getPrcId(final Product2 product) {
		// A literal "null" string in the global or product data gives null. Otherwise the product
		// value is returned, and the global value is only tested.
		String prcId = CatalogManager.getInstance().getGenericData().optString(PRC_ID.key, null);
		return "null".equals(prcId) ? null : "null".equals(product.getGenericData().optString(PRC_ID.key, null)) ? null :
			  product.getGenericData().optString(PRC_ID.key, null);
	}

	/**
	 * Gets the standalone package name.
	 * 
	 * @param product
	 *            the catalog product
	 * @return the standalone package name
	 */
	public static String getStandalonePackageName(final Product2 product) {
		// Same pattern as getPrcId: a literal "null" in either source gives null, else the product
		// value.
		return "null".equals(CatalogManager.getInstance().getGenericData().optString(STANDALONE_PACKAGE_NAME.key, null)) ? null :
			  "null".equals(product.getGenericData().optString(STANDALONE_PACKAGE_NAME.key, null)) ? null :
			  product.getGenericData().optString(STANDALONE_PACKAGE_NAME.key, null);
	}
}
