package de.welbevex.woerterbuecher;

/**
 * Where a product's base is: not there, bundled in the assets, downloaded, or on its way.
 */
public enum DictStatus {
    MISSED,
    ASSETS,
    DOWNLOADED,
    /**
     * getStatus reports this before any asset or file check while the request runs.
     */
    DOWNLOADING
}
