package com.evrivo.wrappers.engine;

/**
 * Texts of a dictionary's header (title, brand, ...), by language and text key.
 */
public interface EngineStats {

    String getLocalizedName(int language, int key);
}
