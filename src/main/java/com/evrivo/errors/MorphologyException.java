package com.evrivo.errors;

/**
 * A morphology base could not be opened.
 */
public class MorphologyException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so code that opens a base must catch or declare it.
     */
    public MorphologyException(String message) {
        super(message);
    }
}
