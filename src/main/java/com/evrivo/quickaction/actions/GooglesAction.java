/*
 * A quick action that launches the app with package com.google.android.apps.unveil when it is
 * installed. When it is not, it shows an OK/Cancel hint whose callback can open the app store.
 * isAvailable stores its result in a static flag.
 */
package com.evrivo.quickaction.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrivo.core.AppHelper;
import com.evrivo.core.ExternalService;
import com.evrivo.dictionary.AppSettings;
import com.evrivo.quickaction.QuickActionItem;

import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.R;

public final class GooglesAction extends BaseAction {
	
	/**
	 * Written by each isAvailable call and shared by all instances, so it holds the most recent
	 * result.
	 */
	public static boolean available;
	Activity activity;
	
	public GooglesAction(Activity activity) {
		this.activity = activity;
	}

	static void openGooglesInMarket(GooglesAction action) {
		AppHelper.openAppStore(action.activity, "com.google.android.apps.unveil");
	}

	/**
	 * Detection relies on getPackageInfo throwing NameNotFoundException for a package that is not
	 * installed.
	 */
	private boolean isGooglesInstalled() {
		PackageManager manager = activity.getPackageManager();
		boolean installed;
		try {
			manager.getPackageInfo("com.google.android.apps.unveil", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	@Override
	public void performAction(QuickActionItem item) {
		super.performAction(item);
		if (isGooglesInstalled()) {
			try {
				Intent i = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.unveil");
				// The result comes back to the activity's onActivityResult with request code 207.
				activity.startActivityForResult(i, 207);
			} catch (ActivityNotFoundException anfe) {
				// A failed launch is only logged; the user gets no message.
				anfe.printStackTrace();
			}
		} else {
			DialogUtils.showOkCancelDialog(activity, activity.getString(R.string.qa_googles_hint), new InstallGooglesCallback(this));
		}
	}

	@Override
	public boolean isAvailable() {
		if (!AppSettings.getInstance().isGooglesEnabled()) {
			available = false;
		} else {
			// Also counts as available when the app is not installed but the external Google
			// service is, so performAction can reach its install prompt.
			available = isGooglesInstalled() || ExternalService.isAvailable(ExternalService.GOOGLE);
		}
		return available;
	}
}
