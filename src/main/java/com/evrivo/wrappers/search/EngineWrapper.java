/*
 * Default SearchEngine built on one JNIEngine. The engine is created lazily in open, opened from a
 * path at offset 0 and set to word list 0. Subclasses reach it through getEngine, and
 * WordListAdapter through the package field.
 */
package com.evrivo.wrappers.search;

import android.content.Context;
import android.os.Handler;

import com.evrivo.engine.EngineStatistics;
import com.evrivo.wrappers.engine.JNIEngine;

public class EngineWrapper implements SearchEngine {

    private Handler handler;
    JNIEngine engine;
    private Context context;

    public EngineWrapper(Handler handler, Context context) {
        engine = null;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public int playSound(int index) {
        // Always asks for sound number 0 of the given word.
        return engine.playSound(index, 0);
    }

    @Override
    public void close() {
        if(engine != null)
            engine.close();
    }

    @Override
    public void open(String pathToDatabase) {
        if(engine == null)
            engine = new JNIEngine();
        try {
            // A failed open only prints the stack trace; the engine object stays, and its isOpen
            // reports false, which DictionaryLookup checks.
            engine.open(pathToDatabase, 0L);
            engine.setCurrentWordList(0);
            engine.setHandler(handler);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int findIndex(String query) {
        return engine.getSoundIndexByText(query);
    }

    @Override
    public final EngineStatistics createAdapter() {
        return new WordListAdapter(this);
    }

    protected final JNIEngine getEngine() {
        return engine;
    }
}
