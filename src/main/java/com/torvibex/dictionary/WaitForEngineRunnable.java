package com.torvibex.dictionary;

import android.app.ProgressDialog;
import android.os.Handler;

import com.evrivo.core.WordLookupController;
import com.evrivo.core.loadbase.DownloadUtils;

/**
 * Waits with a progress dialog until the engine has its dictionaries, then goes to the start
 * screen and closes the missing-bases screen.
 */
final class WaitForEngineRunnable implements Runnable {
	final LoadBase loadBase;
	final ProgressDialog dialog;
	final Handler handler;

	WaitForEngineRunnable(LoadBase loadBase, ProgressDialog dialog, Handler handler) {
		this.loadBase = loadBase;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Polling stops once the screen is closing, so neither a dialog nor the start screen
		// follows.
		if (loadBase.isFinishing()) {
			return;
		}
		WordLookupController engine = ((LaunchApplication) loadBase.getApplication()).getCurrentEngine();
		if (!engine.isReady()) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// Checks again every 200 ms on the same handler until the engine is ready.
			handler.postDelayed(this, 200);
			return;
		}
		// The dialog is shown only if a check found the engine not ready.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The start screen opens first, then this screen closes.
		loadBase.startActivity(DownloadUtils.buildStartIntent(loadBase));
		loadBase.finish();
	}
}
