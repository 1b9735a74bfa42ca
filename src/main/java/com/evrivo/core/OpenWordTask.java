package com.evrivo.core;

/**
 * Has the engine translate the word at a list position. The article comes back through the
 * handler: message 2 with 0 starts it, messages 1 carry its nodes and message 2 with 65535 ends it.
 */
final class OpenWordTask implements Runnable {
    final WordLookupController owner;
    final Dictionary dictionary;
    final int position;

    OpenWordTask(WordLookupController owner, Dictionary dictionary, int position) {
        this.owner = owner;
        this.dictionary = dictionary;
        this.position = position;
    }

    @Override
    public void run() {
        // Returns nothing; the article reaches the controller only through the handler messages.
        dictionary.translateWord(position);
    }
}
