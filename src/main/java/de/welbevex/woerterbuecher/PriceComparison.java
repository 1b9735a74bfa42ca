package de.welbevex.woerterbuecher;

/**
 * A product's price, the price it is compared with (the old price) and the discount in percent
 * between them (0 when there is none).
 */
public final class PriceComparison {
    public final Price price;
    public final Price comparedPrice;
    /**
     * Stored as given. Its range and its relation to the two prices are not checked.
     */
    public final int discount;

    public PriceComparison(final Price price, final Price comparedPrice, final int discount) {
        this.price = price;
        this.comparedPrice = comparedPrice;
        this.discount = discount;
    }
}
