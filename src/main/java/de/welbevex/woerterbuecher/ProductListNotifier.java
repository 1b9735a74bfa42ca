package de.welbevex.woerterbuecher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Lazily created singleton that tells its listeners when products were unlocked or changed (for
 * example by a registered serial).
 */
public final class ProductListNotifier {

    private static ProductListNotifier instance;
    /**
     * A set, so a listener added twice is told once, and the order of notification is not defined.
     */
    private final HashSet listeners = new HashSet(2);

    private ProductListNotifier() {
    }

    /**
     * Created on first call.
     */
    public static ProductListNotifier getInstance() {
        if (instance == null) {
            instance = new ProductListNotifier();
        }
        return instance;
    }

    public final void addListener(final ProductListListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(final ProductListListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public final void notifyListeners(final LinkedList products) {
        // A copy, so a listener may remove itself while being told.
        for (final Object listener : new ArrayList(listeners)) {
            ((ProductListListener) listener).onProductListChanged(products);
        }
    }
}
