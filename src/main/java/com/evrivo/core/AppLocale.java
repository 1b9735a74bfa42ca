package com.evrivo.core;

/**
 * Languages known to the dictionaries. code (also isoCode and languageCode) is the two-letter
 * ISO 639-1 code used by the catalog and the "lang_" strings; fourCharCode is the engine's
 * language code, and id is that code packed into an int.
 */
public enum AppLocale {
    English("en", "engl"),
    German("de", "germ"),
    French("fr", "fren"),
    Spanish("es", "span"),
    Italian("it", "ital"),
    Dutch("nl", "dutc"),
    Portuguese("pt", "port"),
    Russian("ru", "russ"),
    Ukrainian("uk", "ukra"),
    Polish("pl", "poli"),
    Czech("cs", "czec"),
    Greek("el", "gree"),
    Turkish("tr", "turk"),
    Swedish("sv", "swed"),
    Danish("da", "dani"),
    Norwegian("no", "norw"),
    Finnish("fi", "finn"),
    Hungarian("hu", "hung"),
    Arabic("ar", "arab"),
    Hebrew("he", "hebr"),
    Hindi("hi", "hind"),
    Chinese("zh", "chin"),
    Japanese("ja", "japa"),
    Korean("ko", "kore");

    public final String code;
    public final String isoCode;
    public final String languageCode;
    public final String fourCharCode;
    public final String language;
    public final int id;

    /**
     * fourCharCode needs at least four characters, because pack reads exactly four.
     */
    private AppLocale(String code, String fourCharCode) {
        this.code = code;
        this.isoCode = code;
        this.languageCode = code;
        this.fourCharCode = fourCharCode;
        // Uses the constant's name, so Direction.getName shows for example "German".
        this.language = name();
        this.id = pack(fourCharCode);
    }

    // Same packing as AppHelper.packFourCharsToInt, done here so that AppHelper's constants can
    // be made from this enum.
    private static int pack(String s) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // Each char keeps only its low byte and is shifted by 24, 16, 8 and then 0, so the
            // first char is the highest byte. For example, "engl" gives 0x656E676C.
            result |= (s.charAt(i) & 0x000000ff) << (32 - (i + 1) * 8);
        }
        return result;
    }

    /** The two-letter code; null when unknown. */
    public static AppLocale fromCode(String code) {
        if (code != null) {
            for (AppLocale locale : values()) {
                // Case is ignored, but spaces are not trimmed here, so " de" gives null.
                if (locale.code.equalsIgnoreCase(code)) {
                    return locale;
                }
            }
        }
        return null;
    }

    public static AppLocale fromIsoCode(String isoCode) {
        if (isoCode != null) {
            for (AppLocale locale : values()) {
                // Unlike fromCode, this trims the argument, so " DE " gives German.
                if (locale.isoCode.equalsIgnoreCase(isoCode.trim())) {
                    return locale;
                }
            }
        }
        return null;
    }

    /** The engine's four-character code; null when unknown. */
    public static AppLocale fromFourCharCode(String fourCharCode) {
        if (fourCharCode != null) {
            for (AppLocale locale : values()) {
                if (locale.fourCharCode.equalsIgnoreCase(fourCharCode)) {
                    return locale;
                }
            }
        }
        return null;
    }

    /** The engine's four-character code packed into an int; null when unknown. */
    public static AppLocale fromId(int id) {
        // Linear scan in declaration order; the first match wins.
        for (AppLocale locale : values()) {
            if (locale.id == id) {
                return locale;
            }
        }
        return null;
    }

    /** A language id as the morphology engine gives it, after AppHelper.convertLanguageId. */
    public static AppLocale fromLanguage(int languageId) {
        return fromId(languageId);
    }

    /** The constant's name (e.g. "German") or its two-letter code; null when unknown. */
    public static AppLocale fromName(String name) {
        if (name != null) {
            for (AppLocale locale : values()) {
                if (locale.name().equalsIgnoreCase(name)) {
                    return locale;
                }
            }
        }
        // Falls back to the two-letter code, so "de" also gives German.
        return fromCode(name);
    }
}
