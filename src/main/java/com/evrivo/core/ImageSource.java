package com.evrivo.core;

import java.io.InputStream;

/**
 * Gives the data of a dictionary resource (an image) by its key.
 */
public interface ImageSource {
    InputStream openStream(String key);

    /**
     * One type for every key this source opens.
     */
    String getMimeType();
}
