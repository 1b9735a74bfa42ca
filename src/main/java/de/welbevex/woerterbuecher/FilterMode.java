/*
 * Filter modes of the catalog list, each with the key under which ProductFilter saves it; fromKey
 * maps an unknown or null key to ALL.
 */
package de.welbevex.woerterbuecher;

enum FilterMode {

    ALL("all"), BUYED("buyed"), NEWED("new"), BESTSELLERED("bestsellers"), DISCOUNTED("discount");

    public final String key;

    FilterMode(final String key) {
        this.key = key;
    }

    static FilterMode fromKey(final String key) {
        for (final FilterMode e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return ALL;
    }
}
