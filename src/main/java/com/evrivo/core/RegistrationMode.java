package com.evrivo.core;

/**
 * Engine registration modes. The engine is given the mode minus one, and a saved "dictRegMode"
 * is compared in that form.
 */
public final class RegistrationMode {
    /**
     * The engine gets 0 for DEFAULT and 1 for REGISTERED.
     */
    public static final int DEFAULT = 1;
    public static final int REGISTERED = 2;

    private RegistrationMode() {
    }
}
