package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * Plays the sound of the word at an index of the dictionary's current list; the engine hands the
 * sound to the handler's feed.
 */
final class PlaySoundTask implements Runnable {
    final WordLookupController owner;
    final Dictionary dictionary;
    final int wordIndex;

    PlaySoundTask(WordLookupController owner, Dictionary dictionary, int wordIndex) {
        this.owner = owner;
        this.dictionary = dictionary;
        this.wordIndex = wordIndex;
    }

    @Override
    public void run() {
        JNIEngine engine = dictionary.getEngine();
        // Locks on the engine so no other code holding the same lock uses it during playback.
        synchronized (engine) {
            engine.playSound(wordIndex, 0);
        }
    }
}
