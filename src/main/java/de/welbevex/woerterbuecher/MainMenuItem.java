package de.welbevex.woerterbuecher;

/**
 * List of the menu items in the main menu button.
 *
 */
public enum MainMenuItem {
    /**
     * Entries of the main menu button.
     */
    SECTION,
    CATALOG_FILTER,
    NEWS,
    SERIAL_NUMBER
}
