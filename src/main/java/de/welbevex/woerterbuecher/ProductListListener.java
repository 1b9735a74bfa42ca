package de.welbevex.woerterbuecher;

import java.util.LinkedList;

/**
 * Told when products were unlocked or changed, with the list of those products.
 */
public interface ProductListListener {
    /**
     * Gets the same list instance that was passed to notifyListeners.
     */
    void onProductListChanged(LinkedList products);
}
