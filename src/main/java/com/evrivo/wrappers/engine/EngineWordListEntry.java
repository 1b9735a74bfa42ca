package com.evrivo.wrappers.engine;

import com.evrivo.core.Direction;

/**
 * A word list header read from the engine on each call. The header keys are the stand-in
 * engine's: type (ordinal of eWordListType), source and target language (packed four-character
 * codes), subtype and the number of the dictionary the list belongs to.
 */
final class EngineWordListEntry implements WordListEntry {

    static final int KEY_TYPE = 0;
    static final int KEY_LANGUAGE_FROM = 1;
    static final int KEY_LANGUAGE_TO = 2;
    static final int KEY_SUBTYPE = 3;
    static final int KEY_DICTIONARY_INDEX = 4;

    private final JNIEngine engine;
    private final int index;

    /**
     * Holds only the engine and the list index. Every getter asks the engine again, so the values
     * follow the engine's current state.
     */
    EngineWordListEntry(JNIEngine engine, int index) {
        this.engine = engine;
        this.index = index;
    }

    private int getInt(int key) {
        return engine.nativeEngine.getListHeaderInt(engine.nativeEngine.getId(), index, key);
    }

    private static String unpack(int code) {
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++) {
            // Highest byte first: 0x41424344 gives "ABCD". A zero byte becomes a '\0' character,
            // so the result always has four characters.
            chars[i] = (char) ((code >>> (24 - i * 8)) & 0xff);
        }
        return new String(chars);
    }

    @Override
    public final JNIEngine.eWordListType getType() {
        JNIEngine.eWordListType[] types = JNIEngine.eWordListType.values();
        int type = getInt(KEY_TYPE);
        // A type outside eWordListType is treated as HIDDEN.
        return type >= 0 && type < types.length ? types[type] : JNIEngine.eWordListType.HIDDEN;
    }

    @Override
    public final int getDictionaryIndex() {
        return getInt(KEY_DICTIONARY_INDEX);
    }

    @Override
    public final Integer getGroupKey() {
        // The boxed source language code, so lists that share a source language share this key.
        return Integer.valueOf(getInt(KEY_LANGUAGE_FROM));
    }

    @Override
    public final String getSourceLanguage() {
        return unpack(getInt(KEY_LANGUAGE_FROM));
    }

    @Override
    public final String getTargetLanguage() {
        return unpack(getInt(KEY_LANGUAGE_TO));
    }

    @Override
    public final int getLanguageCode() {
        // Same value as getGroupKey, unboxed.
        return getInt(KEY_LANGUAGE_FROM);
    }

    @Override
    public final int getSubtype() {
        return getInt(KEY_SUBTYPE);
    }

    @Override
    public final String getLocalizedName(int language, int key) {
        // The native call takes the key before the language.
        return engine.nativeEngine.getListLocalizedText(index, key, language);
    }

    @Override
    public final Direction getDirection() {
        // Two engine reads. Both languages stay packed ints here.
        return new Direction(getInt(KEY_LANGUAGE_FROM), getInt(KEY_LANGUAGE_TO));
    }
}
