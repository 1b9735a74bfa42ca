package de.welbevex.woerterbuecher;

/**
 * The two bases a product offers: the full dictionary and its demo. Each reads its own catalog
 * component ("dict" or "demo_dict").
 */
public enum DictType {
    DICT("dict"),
    DEMO_DICT("demo_dict");

    /** Component key in the product's catalog entry. */
    public final String key;

    DictType(final String key) {
        this.key = key;
    }

    public final String getPrcId(final Product2 product) {
        return product.getComponent(key).optString("prc_id", null);
    }

    /** Size of the base file in bytes. */
    public final long getSize(final Product2 product) {
        // Zero when the entry has no size, so getRequiredSpace then reports zero bytes needed.
        return product.getComponent(key).optLong("size", 0);
    }

    /** Engine version of the base, "major.minor". */
    public final String getVersion(final Product2 product) {
        // Stored when a download finishes and compared later; a mismatch makes getStatus mark the
        // file OUTDATED.
        return product.getComponent(key).optString("version", null);
    }

    public final String getUrl(final Product2 product) {
        return product.getComponent(key).optString("url", null);
    }
}
