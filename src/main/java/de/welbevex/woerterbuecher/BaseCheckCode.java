package de.welbevex.woerterbuecher;

/**
 * How a downloaded base is checked before it is opened (the code of its BaseState).
 */
public final class BaseCheckCode {
    /** Opened before and of the catalog's version: the cheap size check comes first. */
    public static final int CHECK_SIZE_FIRST = 0;
    /** Downloaded for another catalog version: it must be downloaded again. */
    public static final int OUTDATED = 1;
    /** Not yet opened: the engine reads its version before the size is compared. */
    public static final int CHECK_VERSION_FIRST = 2;

    /**
     * Holds constants only; the private constructor stops instances.
     */
    private BaseCheckCode() {
    }
}
