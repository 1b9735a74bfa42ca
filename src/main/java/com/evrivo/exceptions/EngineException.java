package com.evrivo.exceptions;

/**
 * The dictionary engine failed while looking a word up.
 */
public class EngineException extends RuntimeException {
    /**
     * Unchecked and without a message, so methods can throw it undeclared.
     */
    private static final long serialVersionUID = 1L;
}
