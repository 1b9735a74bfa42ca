package com.evrivo.core;

/**
 * The kind of build. Only RELEASE builds are made, so current is fixed to RELEASE.
 */
public enum BuildFlavor {
    RELEASE,
    TEST;

    /**
     * Fixed at compile time, so TEST is never the current flavor.
     */
    public static final BuildFlavor current = RELEASE;
}
