/*
 * Holds the user's from and to language choice for the catalog and narrows product lists by it.
 * The language set is built from every available catalog product, with the sentinel
 * "_all_languages" in front when there are two or more languages. Choices are saved in the catalog
 * preferences under flf and flt and restored on load. The singleton reads CatalogManager.instance
 * directly, so the catalog must exist first; after clear, the next getter call rebuilds the set
 * and rereads the saved choices.
 */
package de.welbevex.woerterbuecher;

import android.content.res.Resources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

final class LanguageFilter {

    private static LanguageFilter instance;

    private String fromLanguage, toLanguage;

    /**
     * Language codes in first-seen order without duplicates; empty means not loaded yet or
     * cleared.
     */
    private LinkedList languages;

    private LanguageFilter() {
        languages = new LinkedList();
        load();
    }

    /**
     * Pairs each code with its display name from resources, the sentinel getting the all-languages
     * string, and sorts the pairs with LanguageNameComparator.
     */
    private static ArrayList buildLanguageList(final Resources res, final LinkedList languages) {
        final ArrayList items = new ArrayList(languages.size());
        for (final Object language : languages) {
            final String lang = (String) language;
            items.add(new Pair(lang, res.getString("_all_languages".equals(lang) ? R.string.lang_all : BillingProducts.getLangStringId(res, lang))));
        }
        Collections.sort(items, new LanguageNameComparator());
        return items;
    }

    static LanguageFilter getInstance() {
        if (instance == null) {
            instance = new LanguageFilter();
        }
        return instance;
    }

    /**
     * Only products passing isAvailable contribute; each adds both its languages unless already
     * listed.
     */
    private void load() {
        final ArrayList products = CatalogManager.instance.getProducts();
        for (Object p : products) {
            final Product2 product = (Product2) p;
            if (CatalogManager.isAvailable(product)) {
                if (!languages.contains(product.fromLanguage)) {
                    languages.add(product.fromLanguage);
                }
                if (!languages.contains(product.toLanguage)) {
                    languages.add(product.toLanguage);
                }
            }
        }
        if (languages.size() > 1) {
            languages.addFirst("_all_languages");
        }

        final String prefFromLanguage = CatalogManager.instance.prefs.getString("flf", null);
        final String prefToLanguage = CatalogManager.instance.prefs.getString("flt", null);

        // A saved choice is ignored when it is no longer among the languages. The fallback is the
        // first entry, which is "_all_languages" when two or more languages exist, and null when no
        // product is available (the filter is then not shown).
        fromLanguage = prefFromLanguage != null && languages.contains(prefFromLanguage) ? prefFromLanguage : (String) languages.peekFirst();
        toLanguage = prefToLanguage != null && languages.contains(prefToLanguage) ? prefToLanguage : (String) languages.peekFirst();
    }

    /**
     * Runs load again after clear, and also on every call while no product is available, since the
     * set then stays empty.
     */
    private void ensureLoaded() {
        if (languages.isEmpty()) {
            load();
        }
    }

    /**
     * In ALL mode with no from language chosen, offers every catalog language. Otherwise offers
     * only the languages of the already filtered products, with the sentinel in front when they
     * span two or more.
     */
    final ArrayList getFromChoices(final Resources res, final ArrayList filtered, final FilterMode mode) {
        ensureLoaded();

        if (mode == FilterMode.ALL && "_all_languages".equals(fromLanguage)) {
            return buildLanguageList(res, languages);
        }

        final LinkedList languages = new LinkedList();
        for (final Object product : filtered) {
            final Product2 p = (Product2) product;
            if (!languages.contains(p.fromLanguage)) {
                languages.add(p.fromLanguage);
            }
            if (!languages.contains(p.toLanguage)) {
                languages.add(p.toLanguage);
            }
        }
        if (languages.size() > 1) {
            languages.addFirst("_all_languages");
        }

        return buildLanguageList(res, languages);
    }

    final void clear() {
        languages.clear();
    }

    /**
     * Stores the value as given, without checking it against the language set, and writes it
     * synchronously with commit.
     */
    final void setFromLanguage(final String language) {
        fromLanguage = language;
        CatalogManager.instance.prefs.edit().putString("flf", fromLanguage).commit();
    }

    /**
     * True when two or more languages exist (the set then holds them plus the sentinel) and the
     * given list has more than 10 products.
     */
    final boolean shouldShowLanguageFilter(final ArrayList all) {
        ensureLoaded();
        return languages.size() > 1 && all.size() > 10;
    }

    final String getFromLanguage() {
        ensureLoaded();
        return fromLanguage;
    }

    /**
     * Returns the list unchanged when both sides are the sentinel. With one side set, keeps
     * products having that language on either side; with both set, keeps the pair in either
     * direction, so de/en also matches en/de.
     */
    final ArrayList filterByLanguages(ArrayList products) {
        ensureLoaded();
        if (!"_all_languages".equals(fromLanguage) || !"_all_languages".equals(toLanguage)) {
            final ArrayList clone = new ArrayList(products.size());
            if ("_all_languages".equals(fromLanguage) || "_all_languages".equals(toLanguage)) {
                final String language = "_all_languages".equals(fromLanguage) ? toLanguage : fromLanguage;
                for (final Object product : products) {
                    final Product2 p = (Product2) product;
                    if (language.equals(p.fromLanguage) || language.equals(p.toLanguage)) {
                        clone.add(p);
                    }
                }
            } else {
                for (final Object product : products) {
                    final Product2 p = (Product2) product;
                    if ((fromLanguage.equals(p.fromLanguage) && toLanguage.equals(p.toLanguage)) || (fromLanguage.equals(p.toLanguage) && toLanguage.equals(p.fromLanguage))) {
                        clone.add(p);
                    }
                }
            }
            // When nothing matches, a sectioned list is returned instead: a lang_not_found
            // placeholder, a lang_results header for the from language with its products, then a
            // header and products for the to language if it differs. E.g. de/ja with no such pair
            // gives [not found, de header, de products, ja header, ja products].
            if (!clone.isEmpty()) {
                products = clone;
            } else {
                clone.add(new ProductPlaceholder("lang_not_found", null, null));
                clone.add(new ProductPlaceholder("lang_results", fromLanguage, null));
                for (final Object product : products) {
                    final Product2 p = (Product2) product;
                    if (fromLanguage.equals(p.fromLanguage) || fromLanguage.equals(p.toLanguage)) {
                        clone.add(p);
                    }
                }
                if (!toLanguage.equals(fromLanguage)) {
                    clone.add(new ProductPlaceholder("lang_results", null, toLanguage));
                    for (final Object product : products) {
                        final Product2 p = (Product2) product;
                        if (toLanguage.equals(p.fromLanguage) || toLanguage.equals(p.toLanguage)) {
                            clone.add(p);
                        }
                    }
                    products = clone;
                } else {
                    products = clone;
                }
            }
        }
        return products;
    }

    /**
     * Mirrors getFromChoices, deciding on the to language instead.
     */
    final ArrayList getToChoices(final Resources res, final ArrayList filtered, final FilterMode mode) {
        ensureLoaded();

        if (mode == FilterMode.ALL && "_all_languages".equals(toLanguage)) {
            return buildLanguageList(res, languages);
        }

        final LinkedList languages = new LinkedList();
        for (final Object product : filtered) {
            final Product2 p = (Product2) product;
            if (!languages.contains(p.fromLanguage)) {
                languages.add(p.fromLanguage);
            }
            if (!languages.contains(p.toLanguage)) {
                languages.add(p.toLanguage);
            }
        }
        if (languages.size() > 1) {
            languages.addFirst("_all_languages");
        }

        return buildLanguageList(res, languages);
    }

    /**
     * Same as setFromLanguage for the to side, saved under flt.
     */
    final void setToLanguage(final String language) {
        toLanguage = language;
        CatalogManager.instance.prefs.edit().putString("flt", toLanguage).commit();
    }

    final String getToLanguage() {
        ensureLoaded();
        return toLanguage;
    }
}
