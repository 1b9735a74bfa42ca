/*
 * Opens a base file with a fresh engine, reads its version and closes it. open must succeed before
 * readVersion is called.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * Reads the version of a base file through the engine.
 */
final class SdcReader {
    final Context context;
    private JNIEngine engine;

    SdcReader(Context context) {
        this.context = context;
    }

    void open(String path) throws Exception {
        // Releases any engine left from an earlier open, so only one is held.
        close();
        engine = new JNIEngine();
        try {
            engine.open(path, 0);
        } catch (Exception e) {
            // Clearing the field on failure leaves the reader closed, so a later close does
            // nothing.
            engine = null;
            throw e;
        }
    }

    /** The version as "major.minor". */
    String readVersion() {
        return engine.getDictionaryMajorVersion() + "." + engine.getDictionaryMinorVersion();
    }

    void close() {
        if (engine != null) {
            engine.close();
            engine = null;
        }
    }
}
