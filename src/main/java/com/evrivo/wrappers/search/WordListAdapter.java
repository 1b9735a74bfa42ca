package com.evrivo.wrappers.search;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppLocale;
import com.evrivo.engine.EngineStatistics;

/**
 * Statistics view that reads straight from the owner's engine field. It needs the owner to have
 * been opened.
 */
final class WordListAdapter implements EngineStatistics {

    final EngineWrapper owner;

    WordListAdapter(EngineWrapper engineWrapper) {
        owner = engineWrapper;
    }

    @Override
    public final int getLanguageId() {
        // The native language code comes back in the other byte order, so it is swapped before
        // being handed on as the language id.
        return AppHelper.swapByteOrder(owner.engine.getLanguageFrom());
    }

    @Override
    public final String getLanguage(int uiLanguage) {
        // The language is swapped into the engine's byte order, and text id 2 is fixed.
        return owner.engine.getDictionaryText(AppHelper.swapByteOrder(uiLanguage), 2);
    }

    @Override
    public final String getLanguage() {
        int code = owner.engine.getLanguageFrom();
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++) {
            chars[i] = (char) ((code >>> (24 - i * 8)) & 0xff);
        }
        return new String(chars);
    }

    @Override
    public final String getDescription(String language) {
        return owner.engine.getDictionaryText(AppLocale.valueOf(language).id, 2);
    }
}
