package de.welbevex.woerterbuecher;

/**
 * Notified when the selected catalog product changes.
 */
public interface ProductSelectionListener {

    // region Public methods

    void onProductChanged(final Product2 product);

    // endregion
}
