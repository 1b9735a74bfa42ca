package com.evrivo.quickaction;

/**
 * Listener that QuickActionController hands to its action registry.
 */
public interface ActionListener {
}
