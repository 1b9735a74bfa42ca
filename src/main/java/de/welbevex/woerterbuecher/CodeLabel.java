package de.welbevex.woerterbuecher;

/**
 * State of a base that can be opened: how to check it (an EngineType code) and its path.
 */
public final class CodeLabel {
    public final int code;
    public final String message;

    public CodeLabel(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
