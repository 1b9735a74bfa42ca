package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;

import com.evrivo.core.AppHelper;
import com.evrivo.core.WordLookupController;

/**
 * Entry of the dictionary. Extras: "from_container" (opened from the catalog after the product
 * was selected), "force" (settings changed: the dictionaries are loaded again) and "clear_top"
 * (a download finished: the bases are loaded again and the screens above the main one go).
 * With the bases present the main screen shows, otherwise the download of the missing bases.
 */
public class Start extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean fromContainer = intent.getBooleanExtra("from_container", false);
        boolean force = intent.getBooleanExtra("force", false);
        boolean clearTop = intent.getBooleanExtra("clear_top", false);

        // Without a selected product there is no dictionary to open: back to the catalog.
        if (LaunchApplication.getProduct() == null) {
            AppHelper.restartApp(this);
            return;
        }

        LaunchApplication app = (LaunchApplication) getApplication();
        WordLookupController engine;
        // After a settings change or a finished download the current engine loads its dictionaries
        // again; otherwise the engine is prepared as usual.
        if (force || clearTop) {
            engine = app.getEngine(this);
            engine.initDictionaries(true, true);
        } else {
            engine = app.prepareEngine(this);
        }
        // A loading error has already shown its message and finished this screen.
        if (isFinishing()) {
            return;
        }
        // Bases are missing: the download screen opens instead of the main screen.
        if (!engine.isReady()) {
            WordLookupController.openDictionary(this, true);
            return;
        }

        Intent main = new Intent(this, EvriVoTabActivity.class);
        // When coming from the catalog or after a reload, a running main screen and every screen
        // above it are closed, so it starts afresh.
        if (fromContainer || clearTop || force) {
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(main);
        // This screen only routes, so it leaves the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The download screens start the dictionary again themselves when they are done.
        if (requestCode == 10) {
            finish();
        }
    }
}
