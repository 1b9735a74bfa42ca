/*
 * A quick action that starts the pen reader for the current dictionary's language. The
 * per-language settings come from the product's penreader component. If the component says the
 * data is bundled, or the downloaded file has the expected size, the host starts the pen reader
 * directly. Otherwise a yes/no dialog hands the download to PenReaderDownloadTask. getDownloadUrl
 * is shared with the download classes.
 */
package com.evrivo.quickaction.actions;

import android.app.Activity;
import android.content.Context;
import android.text.Html;

import com.input.PenNative.PenReaderSupportedLangsClass;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.PenReaderHost;
import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordLookupController;
import com.evrivo.quickaction.QuickActionItem;

import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class PenReaderAction implements Action {
	
	public static boolean available;
	PenReaderHost activity;
	private WordLookupController dictionaries;

	public PenReaderAction(PenReaderHost activity, WordLookupController dictionaries) {
		this.activity = activity;
		this.dictionaries = dictionaries;
	}

	/**
	 * Returns true only when the penreader dictionary check passes, the native layer supports the
	 * language, and the component has an entry for that language code. It returns false if there
	 * is no component or the native library is missing, which surfaces as UnsatisfiedLinkError.
	 */
	public static boolean supportsPenReader(Dictionary dictionary) {
		Product2 product = LaunchApplication.getProduct();
		String langCode = dictionary.getCurrentDirection().getLanguage().code;
		JSONObject info = product.getComponent("penreader");
		
		if(info != null) {
			try {
				return AppHelper.hasPprsmDict(LaunchApplication.getInstance())
				&& PenReaderSupportedLangsClass.isLanguageSupported(langCode)
				&& info.optJSONObject(langCode) != null;
			} catch (UnsatisfiedLinkError ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void performAction(QuickActionItem item) {
		final Context context = LaunchApplication.getInstance();
		final Product2 product = LaunchApplication.getProduct();
		final String langCode = dictionaries.getCurrentDictionary().getCurrentDirection().getLanguage().code;

		JSONObject target = product.getComponent("penreader");
		// When the component has no entry for this language, info is null and nothing happens.
		final JSONObject info = target.optJSONObject(langCode);

		if (info != null) {
			// Bundled data needs no file check or download.
			if (info.optBoolean("in_assets", false)) {
				activity.startPenReader();
			} else {
				final File targetFile = new File(context.getFilesDir(), info.optString("file_name"));

				// A file that exists but has the wrong size, such as a partial 3 MB download of a
				// 5 MB file, takes the else branch. There it is deleted and the download is
				// offered again.
				if (targetFile.exists() && targetFile.length() == info.optLong("size")) {
					activity.startPenReader();
				} else {
					// Delete file if it's size is incorrect
					targetFile.delete();
					
					// Download pen reader if it needed. 
					DialogUtils.showYesNoDialog((Activity) activity,
							context.getString(R.string.download_penreader_confirm, Html.fromHtml(product.getName())),
							new PenReaderDownloadTask(this, context, product, info, targetFile));
				}
			}
		}
	}

	/** The catalog's data url may be relative to the download server. */
	static String getDownloadUrl(Context context, JSONObject info) {
		String url = info.optString("amazon_url");
		try {
			// Resolved against the server base URL, so a relative value is placed under the server
			// path and an absolute URL replaces the base. An unparsable combination falls back to
			// the raw catalog string.
			return new URL(new URL(context.getString(R.string.download_server_url)), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	@Override
	public boolean isAvailable() {
		// Recomputed on every call and stored in the static flag shared by all instances.
		available = AppHelper.hasPprsmDict(LaunchApplication.getInstance()) &&
			supportsPenReader(dictionaries.getCurrentDictionary());
		
		return available;
	}
}
