package com.evrivo.wrappers.engine;

/**
 * Script of a word or list, as the engine numbers it.
 */
public enum AlphabetType {
    EAlphabet_Unknown,
    EAlphabet_Chin_Hierogliph,
    EAlphabet_Chin_Pinyin,
    EAlphabet_Japa_Kana,
    EAlphabet_Japa_Kanji,
    EAlphabet_Japa_Romanji,
    EAlphabet_Kore_Hangul,
    EAlphabet_Kore_Pinyin;

    public static AlphabetType fromValue(int value) {
        AlphabetType[] types = values();
        // Values map to constants by declaration order, so reordering the constants changes the
        // mapping. Out-of-range values give EAlphabet_Unknown.
        return value >= 0 && value < types.length ? types[value] : EAlphabet_Unknown;
    }
}
