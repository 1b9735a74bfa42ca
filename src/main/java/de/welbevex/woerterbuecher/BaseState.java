package de.welbevex.woerterbuecher;

/**
 * State of a base that can be opened: how to check it (an BaseCheckCode code) and its path.
 */
public final class BaseState {
    /**
     * One of the BaseCheckCode constants.
     */
    public final int code;
    public final String path;

    public BaseState(final int code, final String path) {
        this.code = code;
        this.path = path;
    }
}
