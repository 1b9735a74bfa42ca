/*
 * Stand-in for svg-android's com.larvalabs.svgandroid.SVGParseException (not served by any
 * registry here).
 */
package com.larvalabs.svgandroid;

public class SVGParseException extends Exception {

    public SVGParseException(String message) {
        super(message);
    }
}
