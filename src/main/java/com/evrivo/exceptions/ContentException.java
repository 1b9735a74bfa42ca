package com.evrivo.exceptions;

/**
 * The dictionary data for a word could not be read.
 */
public class ContentException extends RuntimeException {
    /**
     * Unchecked and without a message, so methods can throw it undeclared.
     */
    private static final long serialVersionUID = 1L;
}
