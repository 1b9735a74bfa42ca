package com.evrivo.wrappers.search;

import com.evrivo.engine.EngineStatistics;

/**
 * A sound base: finds a word's sound and plays it.
 */
public interface SearchEngine {

    int playSound(int index);

    void close();

    void open(String pathToDatabase);

    int findIndex(String query);

    EngineStatistics createAdapter();
}
