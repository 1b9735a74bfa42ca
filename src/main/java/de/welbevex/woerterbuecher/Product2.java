/*
 * Catalog product model built from a product's JSON entry. It holds the language pair, the flags,
 * and the raw strings, components and generic data objects that its getters read. Localized names
 * and descriptions are resolved through CatalogManager, and purchase state through TrialManager
 * and BuyStateManager. Placeholder products made by createPlaceholder carry no catalog data and a
 * null states map. Equality and hashing use productId only.
 */
package de.welbevex.woerterbuecher;

import android.content.res.Resources;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** This extends an entry in the products array of a catalog model. */
public class Product2 {
  public final String productId;

  public final String toLanguage;

  public final String fromLanguage;

  public final boolean isNew;

  public final boolean removedFromSale;

  private JSONArray bestsellerFor;

  private JSONObject strings;

  private JSONObject components;

  private JSONObject genericData;

  /**
   * Per-dictionary-type state, such as the file path that ProductLauncher reads. It is null for
   * placeholders.
   */
  final HashMap<DictType, BaseState> states;

  Product2 parentProduct;

  Product2 childProduct;

  private Product2(String id, String from, String to) {
    productId = id;

    // product without catalog data
    isNew = false;
    removedFromSale = false;

    fromLanguage = from;
    toLanguage = to;

    states = null;
  }

  /**
   * The marker byte only selects this package-private constructor and is otherwise ignored.
   */
  Product2(String id, String from, String to, byte marker) {
    this(id, from, to);
  }

  public Product2(String id, JSONObject json) {
    productId = id;
    states = new HashMap<DictType, BaseState>(10);

    // Missing keys leave the languages null and both flags false. A missing strings or components
    // entry leaves that field null.
    fromLanguage = json.optString("lang_from", null);
    toLanguage = json.optString("lang_to", null);
    isNew = json.optBoolean("new", false);
    removedFromSale = json.optBoolean("removed_from_sale", false);
    bestsellerFor = json.optJSONArray("bestseller_for");
    strings = (JSONObject)json.opt("strings");
    components = (JSONObject) json.opt("components");
    genericData = json.optJSONObject("generic_data");
  }

  static Product2 createPlaceholder(String id) {
    return new ProductPlaceholder(id, null, null);
  }
  
  public final int getIconResId(Resources resources, String pkg) {
    // Looks up a drawable named "product_" plus the id, so id abc gives product_abc. getIdentifier
    // returns 0 when no such resource exists.
    return resources.getIdentifier("product_" + productId, "drawable", pkg);
  }
  
  public final String getName() {
    return getName("<br />");
  }

  /** May contain $BREAK_LINE$ */
  public final String getName(String breakLine) {
    String name = CatalogManager.getInstance().
        localizedValue(strings, "name");
    // Every literal $BREAK_LINE$ marker is replaced, and Pattern.quote keeps the dollar signs from
    // being read as regex anchors.
    return name.replaceAll(Pattern.quote("$BREAK_LINE$"), breakLine);
  }

  /**
   * Whether the product is a bestseller for the given locale. Entries of
   * two characters match the language, all others language_country.
   */
  public final boolean isBestsellerFor(Locale cl) {
    if (bestsellerFor == null)
      return false;
    String curLang = cl.getLanguage();
    String curCountry = cl.getCountry();
    for (int cnt = 0, s = bestsellerFor.length(); cnt < s; ++cnt) {
      String entry = bestsellerFor.optString(cnt, null);
      // With locale de_AT, entry "de" matches by language and "de_AT" matches exactly, but "de_DE"
      // does not.
      if (entry.length() == 2 ? curLang.equals(entry)
          : entry.equals(curLang + "_" + curCountry)) {
        return true;
      }
    }
    return false;
  }

  public final String getDescription() {
    return CatalogManager.getInstance().localizedValue(strings, "description");
  }

  public final boolean hasComponent(String compKey) {
    return components.has(compKey);
  }
  
  public final JSONObject getGenericData() {
    return genericData;
  }

  public final JSONObject getComponent(String compKey) {
    return (JSONObject) components.opt(compKey);
  }

  /**
   * Whether or not the product can be purchased, also checks if the product is already bought.
   */
  public final boolean isPurchasable() {
    return TrialManager.getInstance().isTrialCovering(this)
        && !BuyStateManager.checkPurchase(LaunchApplication.getInstance(), this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Product2 && productId.equals(((Product2) o).productId);
  }

  @Override
  public int hashCode() {
    return productId.hashCode();
  }

  @Override
  public String toString() {
    return productId;
  }
}
