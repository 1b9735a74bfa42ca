package com.evrivo.wrappers.engine;

import com.evrivo.core.Direction;

/**
 * Header of one word list. Languages are the engine's four-character codes; getLanguageCode and
 * getGroupKey give the source language packed into an int.
 */
public interface WordListEntry {

    JNIEngine.eWordListType getType();

    int getDictionaryIndex();

    /**
     * Equal for lists with the same source language.
     */
    Integer getGroupKey();

    String getSourceLanguage();

    String getTargetLanguage();

    int getLanguageCode();

    int getSubtype();

    String getLocalizedName(int language, int key);

    Direction getDirection();
}
