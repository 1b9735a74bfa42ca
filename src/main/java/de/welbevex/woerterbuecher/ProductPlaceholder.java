package de.welbevex.woerterbuecher;

/** Product without catalog data, see {@link Product2#createPlaceholder}. */
final class ProductPlaceholder extends Product2 {
  /**
   * Language fields are always null for placeholders.
   */
  ProductPlaceholder(String id, String from, String to) {
    super(id, from, to, (byte) 0);
  }
}
