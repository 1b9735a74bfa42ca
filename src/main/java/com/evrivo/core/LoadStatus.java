/*
 * Message codes sent to a handler once loading ends; InitTask sends OK or ERROR.
 */
package com.evrivo.core;

/**
 * Results of DictionaryLoader.openDictionaries.
 */
public final class LoadStatus {
    public static final int OK = 0;
    public static final int ERROR = 1;
    public static final int NOT_FOUND = 2;

    private LoadStatus() {
    }
}
