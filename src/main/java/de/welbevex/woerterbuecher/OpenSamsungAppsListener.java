/*
 * Opens the Samsung Apps store main page through its samsungapps URI, but only when the package
 * manager resolves the intent. Otherwise it starts the store package's launch intent. Errors in
 * the first attempt are ignored, and errors in the fallback are only printed.
 */
package de.welbevex.woerterbuecher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

final class OpenSamsungAppsListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		// open Samsung Apps store main page
		Intent intent = (new Intent())
		.setData(Uri.parse("samsungapps://MainPage/"))
		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Stopped packages are included too; the flag exists only from API 12.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		try {
			// Checking resolution first avoids starting an intent no activity can handle; if it
			// does not resolve, control falls through to the fallback.
			if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				activity.startActivity(intent);
				return;
			}
		} catch (Exception exception) {
		}
		// fall back to open store app
		try {
			// getLaunchIntentForPackage returns null when the store is not installed;
			// startActivity then fails, and the catch below handles it.
			intent = (activity.getPackageManager()).getLaunchIntentForPackage("com.sec.android.app.samsungapps");
			activity.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final RestoreMorePurchasesActivity activity;

	OpenSamsungAppsListener(RestoreMorePurchasesActivity activity) {
		this.activity = activity;
	}
}
