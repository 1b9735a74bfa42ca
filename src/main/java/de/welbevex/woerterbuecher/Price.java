package de.welbevex.woerterbuecher;

/**
 * A price as the store shows it. ZERO stands for "no price known" and is compared by reference.
 */
public final class Price {
    /**
     * Price has no equals override, so no other instance ever matches ZERO.
     */
    public static final Price ZERO = new Price("");

    public final String text;

    public Price(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
