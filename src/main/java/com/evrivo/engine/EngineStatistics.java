package com.evrivo.engine;

/**
 * Facts about an opened engine (a morphology or a sound base) for titles and the About page.
 */
public interface EngineStatistics {

    /**
     * The engine's four-character language code.
     */
    String getLanguage();

    /**
     * The engine's language as text for the given interface language.
     */
    String getLanguage(int uiLanguage);

    /**
     * The engine's language code packed into an int in the engine's byte order, or -1 when unknown.
     */
    int getLanguageId();

    /**
     * The engine's description in the given language (an AppLocale name).
     */
    String getDescription(String language);
}
