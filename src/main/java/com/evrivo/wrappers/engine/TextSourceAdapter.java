/*
 * Adapts a JNIEngine to EngineStats by forwarding each localized-name request, language first, to
 * getDictionaryText.
 */
package com.evrivo.wrappers.engine;

final class TextSourceAdapter implements EngineStats {

    final JNIEngine engine;

    TextSourceAdapter(JNIEngine engine) {
        this.engine = engine;
    }

    @Override
    public final String getLocalizedName(int language, int key) {
        return engine.getDictionaryText(language, key);
    }
}
