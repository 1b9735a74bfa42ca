/*
 * Loads the product catalog once from a raw JSON resource, through a lazily created singleton, and
 * answers product lookups, availability, ordering and localized texts from it. The constructor
 * parses the catalog, links each product that names a print product to that product, and moves
 * products listed in the catalog's order array to the front. Localized texts fall back from the
 * system locale (when enabled) to the catalog's default locale, then English, then the first
 * language present. LanguageFilter and ProductFilter read the static instance and its preferences
 * directly, so getInstance must have run before either is created.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppLocale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogManager {

    static CatalogManager instance;

    /**
     * Shared lookup from standalone package name to product, built on the first findByCode call
     * from the list as it then stands and not rebuilt afterwards.
     */
    private static HashMap<String, Product2> productByCode;
    SharedPreferences prefs;
    /**
     * Top-level products in catalog order; products referenced as a parent are removed from it and
     * are reachable only through their child's parentProduct.
     */
    ArrayList products;
    private Context context;
    private String sdcardBasesDir, brand, catalogId;
    private JSONObject appstoreMeta, localeData, genericData, aboutData;
    private JSONArray productOrder;
    private ProductComparator comparator;

    /**
     * Language codes that make an unpurchased product unavailable below Jelly Bean; see
     * isAvailable.
     */
    private static Set complexScriptLanguages = new TreeSet();

    static {
        complexScriptLanguages.add(AppLocale.Arabic.code);
        complexScriptLanguages.add(AppLocale.Hebrew.code);
        complexScriptLanguages.add(AppLocale.Hindi.code);
    }

    /**
     * Picks the text from a language-to-text object: the device locale string when the locale
     * block sets use_system, else the catalog default, else "en", else the first language listed.
     * For example {"fr": ..., "en": ...} with default "de" and use_system false gives the English
     * text. Returns null only for a null object.
     */
    private String localizedString(final JSONObject translations) {
        if (translations == null) {
            return null;
        }

        if (localeData.optBoolean("use_system")) {
            final String lang = context.getString(R.string.locale);
            if (translations.has(lang)) {
                return translations.optString(lang);
            }
        }
        if (translations.has(localeData.optString("default"))) {
            return translations.optString(localeData.optString("default"));
        }
        if (translations.has("en")) {
            return translations.optString("en");
        }
        return translations.optString(translations.names().optString(0));
    }

    public static String productCode(final Product2 product) {
        return BaseFlags.getStandalonePackageName(product);
    }

    /**
     * A purchased product is always available. Otherwise it must not be removed from sale, and
     * before Jelly Bean neither of its languages may be in complexScriptLanguages.
     */
    static boolean isAvailable(final Product2 product) {
        boolean result = true;
        if (!PurchaseStatus.checkPurchase(LaunchApplication.getInstance(), product)) {
            result = !product.removedFromSale;
            if (result && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                result = !(complexScriptLanguages.contains(product.fromLanguage) || complexScriptLanguages.contains(product.toLanguage));
            }
        }
        return result;
    }

    /**
     * Builds the singleton on first call with the application instance as context; any parse
     * failure surfaces as a RuntimeException.
     */
    public static CatalogManager getInstance() {
        if (instance == null) {
            instance = new CatalogManager(LaunchApplication.getInstance());
        }
        return instance;
    }

    private CatalogManager(final Context context) {
        this.context = context;
        prefs = CatalogPrefs.getPreferences(context, CatalogPrefs.Catalog);
        // Parsing must come first, since sortByOrder reads the productOrder and products that
        // parseCatalog fills; IO and JSON errors are rethrown unchecked.
        try {
            parseCatalog();
            sortByOrder();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        comparator = new ProductComparator();
    }

    private void parseCatalog() throws IOException, JSONException {
        final Resources res = context.getResources();
        final int rcid = res.getIdentifier("catalog", "raw", context.getPackageName());

        // The keys id, brand, appstore_meta, locale, about, order and products are read with get
        // methods and throw JSONException when missing.
        final JSONObject tail = new JSONObject(BillingProducts.readStream(res.openRawResource(rcid)));
        catalogId = tail.getString("id");
        brand = tail.getString("brand");
        sdcardBasesDir = tail.optString("sdcard_bases_dir", null);
        genericData = tail.optJSONObject("generic_data");
        // Promo settings are taken from generic_data when it has a promo entry, otherwise from the
        // top-level object.
        final JSONObject promo = genericData.has("promo") ? genericData : tail;
        TrialManager.getInstance().parseConfig(promo.optJSONObject("promo"));
        appstoreMeta = tail.getJSONObject("appstore_meta");
        localeData = tail.getJSONObject("locale");
        aboutData = tail.getJSONObject("about");

        productOrder = tail.getJSONArray("order");

        final JSONObject products = tail.getJSONObject("products");
        this.products = new ArrayList(products.length());

        // References are collected first and resolved only after every product exists, because a
        // referenced product may come later in the key order than the product pointing at it.
        final LinkedList<Pair<Product2, String>> computeRefs = new LinkedList<Pair<Product2, String>>();
        final Iterator keys = products.keys();
        while (keys.hasNext()) {
            final String code = (String) keys.next();
            final Product2 p = new Product2(code, products.getJSONObject(code));
            this.products.add(p);
            if (!TextUtils.isEmpty(BaseFlags.getPrintProduct(p))) {
                computeRefs.add(new Pair<Product2, String>(p, BaseFlags.getPrintProduct(p)));
            }
        }
        // a referenced product is taken out of the top-level list and linked to the referencing one
        for (final Pair<Product2, String> pair : computeRefs) {
            final Product2 child = pair.first;
            // Finds the referenced product through a placeholder with the same id, so
            // Product2 equality is taken to go by id. A missing parent gives index -1 and
            // remove throws.
            final Product2 parent = (Product2) this.products.remove(this.products.indexOf(Product2.createPlaceholder(pair.second)));
            child.parentProduct = parent;
            parent.childProduct = child;
        }
    }

    /**
     * Walks the order array backwards and moves each listed product to the front, so listed
     * products end up first in array order. For order [a, b] on [c, b, a]: b gives [b, c, a], then
     * a gives [a, b, c]. Codes not in the list are skipped, and unlisted products keep their
     * relative order behind the listed ones.
     */
    private void sortByOrder() throws JSONException {
        if (productOrder != null) {
            for (int i = productOrder.length() - 1; i >= 0; --i) {
                final Product2 placeholder = Product2.createPlaceholder(productOrder.getString(i));
                if (products.contains(placeholder)) {
                    products.add(0, products.remove(products.indexOf(placeholder)));
                }
            }
        }
    }

    /**
     * Matches top-level products by id and also their linked parents, which are no longer in the
     * list themselves; null when nothing matches.
     */
    public final Product2 findProduct(final String productId) {
        for (final Object item : products) {
            final Product2 product = (Product2) item;
            if (product.productId.equals(productId)) {
                return product;
            }
            if (product.parentProduct != null && product.parentProduct.productId.equals(productId)) {
                return product.parentProduct;
            }
        }
        return null;
    }

    /**
     * Splits the about block's products string on semicolons. The first item is the default; with
     * several items, the first one containing the product id as a substring wins, e.g. "a;x-pro;y"
     * for id "x" gives "x-pro". Returns null when the about block has no products entry.
     */
    public final String getProductEntry(final Product2 product) {
        String promoEntry = null;
        if (aboutData.has("products")) {
            final String v = aboutData.optString("products", null);
            final String[] items = v.split(";");
            if (items.length == 1) {
                promoEntry = items[0];
            } else {
                promoEntry = items[0];
                for (final String part : items) {
                    if (part.contains(product.productId)) {
                        promoEntry = part;
                        break;
                    }
                }
            }
        }
        return promoEntry;
    }

    /**
     * Same fallback order as localizedString, but each language maps to an object of keys and a
     * language is taken only if it holds the key. The last step uses the first language listed
     * whether or not it has the key, so optString then yields an empty string.
     */
    public final String localizedValue(final JSONObject dict, final String key) {
        if (localeData.optBoolean("use_system")) {
            final String lang = context.getString(R.string.locale);
            if (dict.has(lang)) {
                final JSONObject node = dict.optJSONObject(lang);
                if (node.has(key)) {
                    return node.optString(key);
                }
            }
        }
        if (dict.has(localeData.optString("default"))) {
            final JSONObject node = dict.optJSONObject(localeData.optString("default"));
            if (node.has(key)) {
                return node.optString(key);
            }
        }
        if (dict.has("en")) {
            final JSONObject node = dict.optJSONObject("en");
            if (node.has(key)) {
                return node.optString(key);
            }
        }
        return dict.optJSONObject(dict.names().optString(0)).optString(key);
    }

    final ArrayList getProducts() { return products; }

    /**
     * Returns null for an empty code. Products without a standalone package name are left out of
     * the map, and when two share one, the later product in the list wins.
     */
    public final Product2 findByCode(final String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (productByCode == null) {
            productByCode = new HashMap<String, Product2>(products.size());
            for (final Object item : products) {
                final Product2 product = (Product2) item;
                final String key = BaseFlags.getStandalonePackageName(product);
                if (!TextUtils.isEmpty(key)) {
                    productByCode.put(key, product);
                }
            }
        }
        return productByCode.get(code);
    }

    public final boolean hasSingleProduct() {
        return products.size() == 1;
    }

    /**
     * Works on a copy so the catalog list keeps its order. The sort is stable, so products of
     * equal rank stay in catalog order.
     */
    public final ArrayList getVisibleProducts() {
        final ArrayList clone = new ArrayList(products);
        for (final Object item : products) {
            final Product2 product = (Product2) item;
            if (!isAvailable(product)) {
                clone.remove(product);
            }
        }
        Collections.sort(clone, comparator);
        return clone;
    }

    /**
     * A product matches through the prc_id of its dict component or through BaseFlags.getPrcId;
     * each top-level product and its linked parent are checked.
     */
    public final LinkedList<Product2> findProductsByPrcId(final String prc_id) {
        final LinkedList<Product2> result = new LinkedList<Product2>();
        for (final Object product : products) {
            final Product2 p = (Product2) product;
            if (prc_id.equals(p.getComponent("dict").optString("prc_id", null)) || prc_id.equals(BaseFlags.getPrcId(p))) {
                result.add(p);
            }
            if (p.parentProduct != null) {
                if (prc_id.equals(p.parentProduct.getComponent("dict").optString("prc_id", null)) || prc_id.equals(BaseFlags.getPrcId(p.parentProduct))) {
                    result.add(p.parentProduct);
                }
            }
        }
        return result;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getSdcardBasesDir() {
        return sdcardBasesDir;
    }

    public final JSONObject getAppstoreMeta() {
        return appstoreMeta;
    }

    public final String getContainer() {
        return aboutData.optString("container");
    }
    public final String getName() {
        return BillingProducts.escapeQuotes(localizedString(aboutData.optJSONObject("name")));
    }
    public final String getWebUrl() {
        return localizedString(aboutData.optJSONObject("web"));
    }
    public final String getDeveloperWebUrl() {
        return localizedString(aboutData.optJSONObject("developer_web"));
    }
    public final String getSupportUrl() {
        return localizedString(aboutData.optJSONObject("support"));
    }
    public final String getCopyright() {
        return BillingProducts.escapeQuotes(localizedString(aboutData.optJSONObject("copyright")));
    }
    public final String getFaqUrl() {
        return localizedString(aboutData.optJSONObject("faq"));
    }
    public final String getProvided() {
        return BillingProducts.escapeQuotes(localizedString(aboutData.optJSONObject("provided")));
    }

    public final String getDefaultLocale() {
        return localeData.optString("default");
    }

    public final JSONObject getGenericData() {
        return genericData;
    }

    public final String getCatalogId() {
        return catalogId;
    }
}
