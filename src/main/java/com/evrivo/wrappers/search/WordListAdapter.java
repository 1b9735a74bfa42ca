package com.evrivo.wrappers.search;

import com.evrivo.core.AppHelper;
import com.evrivo.info.EngineStatistics;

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
    public final int getWordCount() {
        // The native language code comes back in the other byte order, so it is swapped before
        // being used as a count.
        return AppHelper.swapByteOrder(owner.engine.getLanguageFrom());
    }

    @Override
    public final String getWordText(int word) {
        // The word argument is swapped into the engine's byte order, and text id 2 is fixed.
        return owner.engine.getDictionaryText(AppHelper.swapByteOrder(word), 2);
    }
}
