/*
 * Renders an article's html on a background thread and delivers it to the controller's progress
 * activity on the UI thread. Execute it with one HtmlRenderer.
 */
package com.evrivo.core;

import android.os.AsyncTask;

import com.torvibex.dictionary.TranslateProgressActivity;
import com.evrivo.translation.render.HtmlRenderer;

/**
 * Renders the collected article off the UI thread and hands the html to the progress activity.
 */
final class LoadTranslationTask extends AsyncTask<HtmlRenderer, Void, String> {
    final WordLookupController owner;

    LoadTranslationTask(WordLookupController owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(HtmlRenderer... renderers) {
        // Only the first renderer passed to execute is used, and at least one must be given.
        HtmlRenderer renderer = renderers[0];
        renderer.render();
        return renderer.getHtml();
    }

    @Override
    protected void onPostExecute(String html) {
        TranslateProgressActivity activity = owner.getProgressActivity();
        // The activity may have closed while rendering ran, and then the html is dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.setTranslation(html);
        }
    }
}
