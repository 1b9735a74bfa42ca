package com.evrivo.engine;

import android.content.Context;
import android.os.Handler;

import com.evrivo.core.AppLocale;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.wrappers.search.DictionaryLookup;
import com.evrivo.wrappers.search.EngineWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed sound bases, one helper each. A helper's id is its position in the order the
 * bases were added. Chinese bases are looked up through the dictionary's own word list
 * (DictionaryLookup); others by the word's text.
 */
public final class WordSourceProvider {

    private final Context context;
    private final Handler handler;
    private final List<DictionaryHelper> helpers = new ArrayList<DictionaryHelper>();
    private final List<String> ids = new ArrayList<String>();

    public WordSourceProvider(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Opens the base's file and registers it; a base added before is kept as it is.
     */
    public final synchronized void add(CatalogEntry base) {
        // Adding an id again neither reopens its file nor shifts the ids of the helpers after it.
        if (ids.contains(base.id)) {
            return;
        }
        // The plain code is tried first, then the four-character form; an unknown language is
        // stored as 0, which getHelperForLanguage(0) then matches.
        AppLocale locale = AppLocale.fromCode(base.language);
        if (locale == null) {
            locale = AppLocale.fromFourCharCode(base.language);
        }
        int language = locale == null ? 0 : locale.id;
        // Only the Chinese locale gets the word-list lookup engine.
        EngineWrapper engine = locale == AppLocale.Chinese
                ? new DictionaryLookup(handler, context) : new EngineWrapper(handler, context);
        String path = DownloadCatalog.getPath(context, base);
        // A missing file still registers an unopened helper, so the helpers after it keep their
        // positions.
        boolean opened = new File(path).exists();
        if (opened) {
            engine.open(path);
        }
        // Both lists grow together, so position i in each names the same base.
        ids.add(base.id);
        helpers.add(new DictionaryHelper(language, engine, opened));
    }

    public final synchronized DictionaryHelper getHelperById(int id) {
        // An id out of range gives null rather than throwing.
        return id >= 0 && id < helpers.size() ? helpers.get(id) : null;
    }

    /**
     * The first base of the language (a packed four-character code), or null.
     */
    public final synchronized DictionaryHelper getHelperForLanguage(int language) {
        for (DictionaryHelper helper : helpers) {
            if (helper.getLanguage() == language) {
                return helper;
            }
        }
        return null;
    }

    public final synchronized void close() {
        for (DictionaryHelper helper : helpers) {
            helper.close();
        }
        // Clearing both lists lets a later add open the same id again, with ids counted from 0
        // once more.
        helpers.clear();
        ids.clear();
    }
}
