package de.welbevex.woerterbuecher;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Opens the Samsung Apps main page, falling back to launching the app itself.
 */
final class OpenSamsungAppsListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		// open Samsung Apps store main page
		Intent intent = (new Intent())
		.setData(Uri.parse("samsungapps://MainPage/"))
		.addFlags(0x14000000);
		// Flag 32 includes stopped packages; it exists only from API 12.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.addFlags(32);
		}
		try {
			if (activity.getPackageManager().resolveActivity(intent, 65536) != null) {
				activity.startActivity(intent);
				return;
			}
		} catch (Exception exception) {
		}
		// fall back to open store app
		try {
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
