package com.evrivo.core;

/**
 * The brand of the dictionary, as named by the string resource shdd_brand_dictionary.
 */
public enum DictionaryType {
    DUDEN,
    WELBEVEX,
    BERLITZ,
    MONDADORI,
    PONS,
    CAMBRIDGE,
    WAHRIG,
    REDHOUSE,
    HARRAP,
    /** A brand name that is none of the above. */
    OTHER;

    public static DictionaryType fromName(String name) {
        if (name != null) {
            for (DictionaryType type : values()) {
                // Trimmed and case ignored, so " pons" gives PONS. Null or unknown names give
                // OTHER, never null.
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return OTHER;
    }
}
