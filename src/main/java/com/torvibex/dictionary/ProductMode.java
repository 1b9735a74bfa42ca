package com.torvibex.dictionary;

/**
 * The licence a product is opened with; its value is what the "lapp" preferences keep.
 */
public enum ProductMode {
    FULL("full"),
    PROMO("promo"),
    DEMO("demo");

    /**
     * This string is what gets stored, so changing it changes how stored modes are read.
     */
    public final String value;

    private ProductMode(String value) {
        this.value = value;
    }

    /** An unknown or missing value opens the product in FULL mode, as a fresh install does. */
    public static ProductMode fromValue(String value) {
        for (ProductMode mode : values()) {
            // The match is exact and case-sensitive: "DEMO" or null opens FULL.
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return FULL;
    }
}
