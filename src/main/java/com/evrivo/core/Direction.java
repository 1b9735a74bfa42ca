package com.evrivo.core;

/**
 * A translation direction: the source language and the target language. Its string form
 * "<from>-<to>" of the engine's four-character codes is the key DictionaryManager files lists
 * under, and is read back by the String constructor (which also reads the engine's language pair
 * strings).
 */
public final class Direction {
    private final AppLocale from;
    private final AppLocale to;

    public Direction(AppLocale from, AppLocale to) {
        this.from = from;
        this.to = to;
    }

    /** Both languages as packed four-character codes. */
    public Direction(int packedFrom, int packedTo) {
        // An id with no matching language leaves that side null.
        this(AppLocale.fromId(packedFrom), AppLocale.fromId(packedTo));
    }

    public Direction(String pair) {
        AppLocale first = null;
        AppLocale second = null;
        if (pair != null) {
            // Any run of non-letters separates the parts, so "engl-germ", "engl germ" and "English
            // - German" each give two parts.
            String[] parts = pair.trim().split("[^A-Za-z]+");
            int found = 0;
            for (String part : parts) {
                // A leading separator such as "-engl" gives an empty first part, which is skipped.
                if (part.length() == 0) {
                    continue;
                }
                // An unknown part still fills its side, with null.
                AppLocale locale = parse(part);
                if (found == 0) {
                    first = locale;
                } else {
                    second = locale;
                }
                // Parts after the second are ignored.
                if (++found == 2) {
                    break;
                }
            }
        }
        this.from = first;
        this.to = second;
    }

    private static AppLocale parse(String code) {
        AppLocale locale = AppLocale.fromFourCharCode(code);
        // The four-char code is tried first, then the constant name or the two-letter code.
        return locale != null ? locale : AppLocale.fromName(code);
    }

    public AppLocale getFirst() {
        return from;
    }

    public AppLocale getStart() {
        return from;
    }

    public AppLocale getLanguage() {
        return from;
    }

    public AppLocale getLocale() {
        return from;
    }

    public AppLocale getFrom() {
        return from;
    }

    public AppLocale getInputLanguage() {
        return from;
    }

    public AppLocale getSource() {
        return from;
    }

    public AppLocale getSecond() {
        return to;
    }

    public AppLocale getEnd() {
        return to;
    }

    public AppLocale getTo() {
        return to;
    }

    /** Readable name, e.g. "English - German". */
    public String getName() {
        return (from != null ? from.language : "?") + " - " + (to != null ? to.language : "?");
    }

    @Override
    public String toString() {
        // An unknown side becomes empty, so only the source known gives "engl-".
        return (from != null ? from.fourCharCode : "") + "-" + (to != null ? to.fourCharCode : "");
    }

    @Override
    public boolean equals(Object o) {
        // Compares identity, which for enum constants is value equality. Null sides only match
        // null sides.
        return o instanceof Direction && ((Direction) o).from == from && ((Direction) o).to == to;
    }

    @Override
    public int hashCode() {
        // Built from toString, so equal directions always give equal hashes.
        return toString().hashCode();
    }
}
