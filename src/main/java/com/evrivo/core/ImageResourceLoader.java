/*
 * Supplies picture bytes from a dictionary for a string key. Markup pictures are rasterized to the
 * size encoded in the key, and the method returns null when a key part is not a number or no data
 * comes back.
 */
package com.evrivo.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class ImageResourceLoader implements ImageSource {
    final Dictionary dictionary;

    ImageResourceLoader(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final InputStream openStream(String key) {
        try {
            // key has the form "<index>[_<width>[_<height>]]"
            String[] keyDimensions = key.split("_");
            int imageIndex = Integer.parseInt(keyDimensions[0]);

            byte[] imageData = this.dictionary.getWordPicture(imageIndex);

            if (AppHelper.isMarkup(imageData)) {
                // Missing sizes are passed as 0. For example, key "12_300" gives index 12, width
                // 300 and height 0.
                int width = keyDimensions.length > 1 ? Integer.parseInt(keyDimensions[1]) : 0;
                int height = keyDimensions.length > 2 ? Integer.parseInt(keyDimensions[2]) : 0;
                imageData = Dictionary.rasterize(this.dictionary, imageData, width, height);
            }

            if (imageData != null) {
                return new ByteArrayInputStream(imageData);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getMimeType() {
        // The same MIME type is reported for every stream, whether or not it was rasterized.
        return "image/jpg";
    }
}
