package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names of shared preferences.
 */
public enum CatalogPrefs {
	/**
	 * Preferences for Buy State
	 */
	BuyState("bs"),

	/**
	 * Preferences for Products State
	 */
	ProductState("ps"),

	/**
	 * Preferences for Bases
	 */
	Bases("b"),

	/**
	 * Preferences for Bases Check
	 */
	BaseCheck("bc"),

	/**
	 * Preferences for Catalog
	 */
	Catalog("c");

	/** Stored preferences name. */
	private String value;

	/**
	 * Instance of preferences.
	 *
	 * @param value value
	 */
	private CatalogPrefs(String value) {
		this.value = value;
	}

	/**
	 * Gets the shared preferences for the given key.
	 *
	 * @param ctx current context
	 * @param catalogPrefs key for preference value
	 * @return instance of SharedPreferences
	 */
	public static SharedPreferences getPreferences(final Context ctx,
												   final CatalogPrefs catalogPrefs) {
		// Each constant names its own private preferences file by its short value, e.g. BuyState
		// opens "bs". Renaming a value leaves data stored under the old name unread.
		return ctx.getSharedPreferences(catalogPrefs.value, Context.MODE_PRIVATE);
	}
}
