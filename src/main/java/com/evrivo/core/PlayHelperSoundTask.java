package com.evrivo.core;

import com.evrivo.engine.DictionaryHelper;

/**
 * Plays the sound at an index of a downloaded sound base.
 */
final class PlayHelperSoundTask implements Runnable {
    final WordLookupController owner;
    final DictionaryHelper helper;
    final int index;

    PlayHelperSoundTask(WordLookupController owner, DictionaryHelper helper, int index) {
        this.owner = owner;
        this.helper = helper;
        this.index = index;
    }

    @Override
    public void run() {
        // An index of -1 plays nothing.
        if (index != -1) {
            helper.playSound(index);
        }
    }
}
