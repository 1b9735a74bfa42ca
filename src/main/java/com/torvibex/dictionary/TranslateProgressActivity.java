package com.torvibex.dictionary;

import android.os.Bundle;
import android.os.Handler;

import com.evrivo.core.WordItem;
import com.evrivo.translation.ProgressHandler;

/**
 * A screen that shows words opened by the engine: it registers itself with the engine, receives
 * the word item and the article html, and shows the progress dialog of its handler meanwhile.
 */
public abstract class TranslateProgressActivity extends ThemeActivity {

    /**
     * True from onStop until the next onStart.
     */
    private boolean stopped;
    /**
     * True from onResume until onPause.
     */
    private boolean ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LaunchApplication) getApplication()).getCurrentEngine().setProgressActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        // Registering again on every resume makes this screen the engine's target again when it
        // comes back over another one.
        super.onResume();
        ((LaunchApplication) getApplication()).getCurrentEngine().setProgressActivity(this);
        ready = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the screen counts as not ready for the whole pause.
        ready = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own registration is dropped; a newer screen keeps its own.
        if (((LaunchApplication) getApplication()).getCurrentEngine().getProgressActivity() == this) {
            ((LaunchApplication) getApplication()).getCurrentEngine().setProgressActivity(null);
        }
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final boolean isReady() {
        // A finishing screen is never ready, even while it is still resumed.
        return ready && !isFinishing();
    }

    public final void setWordItem(WordItem item) {
        onWordItemReceived(item);
    }

    /** Called by the engine with the html of the article once it is rendered. */
    public final void setTranslation(String html) {
        // The progress is hidden before the article is handed to the subclass.
        hideProgress();
        onArticleLoaded(html);
    }

    public final void showProgress() {
        Handler handler = getProgressHandler();
        if (handler != null) {
            // Message 0 starts the progress; a subclass without a handler shows none.
            handler.sendEmptyMessage(0);
        }
    }

    public final void hideProgress() {
        Handler handler = getProgressHandler();
        if (handler != null) {
            // A show still pending (message 13, sent 500 ms after 0) would come after the hide.
            handler.removeMessages(13);
            handler.sendEmptyMessage(14);
        }
    }

    public final boolean isProgressShown() {
        Handler handler = getProgressHandler();
        // Only a ProgressHandler can tell whether its dialog is shown; any other handler counts as
        // hidden.
        return handler instanceof ProgressHandler && ((ProgressHandler) handler).isShowing();
    }

    /**
     * Busy while the progress is shown; subclasses may widen this.
     */
    public boolean isBusy() {
        return isProgressShown();
    }

    public boolean isCancellable() {
        return true;
    }

    public abstract void onWordItemReceived(WordItem item);

    public abstract void onArticleLoaded(String html);

    public abstract Handler getProgressHandler();
}
