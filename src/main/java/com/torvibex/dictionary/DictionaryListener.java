package com.torvibex.dictionary;

/** The translator moves to another word: the article's controls are reset until it arrives. */
final class DictionaryListener implements TranslationListener {
    final TranslateActivity activity;

    DictionaryListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNavigate() {
        activity.resetView();
    }
}
