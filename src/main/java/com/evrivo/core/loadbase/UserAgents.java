/*
 * Builds the User-Agent string from the package name, its version name and the Android release.
 */
package com.evrivo.core.loadbase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * User-Agent header of the download requests.
 */
final class UserAgents {

	static String getUserAgent(Context context) {
		String version = "";
		try {
			// If the package can't be found, the version stays empty and the header reads the
			// package name followed directly by a slash.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
	}
}
