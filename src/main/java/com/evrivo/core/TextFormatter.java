package com.evrivo.core;

import android.text.SpannableStringBuilder;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * Builds the address of an engine resource (an image) for the article html:
 * "http://engine<engine id>/<index>_<width>_<height>". The part after the last slash is the key
 * that ImageResourceLoader reads; a width or height of 0 means the size is not given.
 */
public final class TextFormatter {
    private final JNIEngine engine;

    private TextFormatter(JNIEngine engine) {
        this.engine = engine;
    }

    public static TextFormatter of(JNIEngine engine) {
        return new TextFormatter(engine);
    }

    public CharSequence format(SpannableStringBuilder text, int width, int height) {
        return text.insert(0, "http://engine" + engine.getId() + "/").append('_')
                .append(String.valueOf(width)).append('_').append(String.valueOf(height));
    }
}
