package de.welbevex.woerterbuecher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Opens the Google Play downloads screen, falling back to the Play Store app.
 */
final class OpenDownloadsListener implements View.OnClickListener {
	final RestoreMorePurchasesActivity activity;

	@Override
	public final void onClick(View v) {
		// open Google Play store showing downloads
		Intent intent = (new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS"))
		.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
		try {
			// Default-only matching, so the explicit component is started only if it
			// can be resolved.
			if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				activity.startActivity(intent);
				return;
			}
		} catch (Exception exception) {
		}
		// fall back to open store app
		try {
			// If Play is not installed, the launch intent is null and startActivity throws. The
			// exception is only logged.
			intent = (activity.getPackageManager()).getLaunchIntentForPackage("com.android.vending");
			activity.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	OpenDownloadsListener(RestoreMorePurchasesActivity activity) {
		this.activity = activity;
	}
}
