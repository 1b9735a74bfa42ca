/*
 * Looks up translation candidates for shared text off the UI thread. onPreExecute shows a progress
 * dialog, and doInBackground waits briefly and then queries TranslationHelper. onPostExecute
 * closes the dialog, stores the candidates on the activity and picks which screen comes next.
 */
package com.torvibex.dictionary;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrivo.core.TranslationCandidates;
import com.evrivo.core.TranslationHelper;

import de.welbevex.woerterbuecher.R;

final class ShareTranslateTask extends AsyncTask {

	final ShareTranslateActivity activity;

	ShareTranslateTask(ShareTranslateActivity shareTranslateActivity) {
		this.activity = shareTranslateActivity;
	}

	private TranslationCandidates fetchResult() {
		try {
			// The half-second pause happens before the lookup; an interruption only cuts it short.
			Thread.sleep(500L);
		} catch (Exception exception) {
		}
		return TranslationHelper.findTranslationCandidates(activity.dictionary, activity.sharedText);
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return fetchResult();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		TranslationCandidates translationInfo = (TranslationCandidates) obj;
		super.onPostExecute(translationInfo);
		activity.closeProgress(activity.progressDialog);
		activity.candidates = translationInfo.items;
		// The checks run in order. No items means nothing was found, and base forms take
		// precedence over multiple tokens. Only a result with neither flag opens the result screen
		// directly.
		if (translationInfo.items.isEmpty()) {
			activity.showNothingFound();
		} else if (translationInfo.info.containsKey("info_key_base_forms")) {
			activity.showBaseForms();
		} else if (translationInfo.info.containsKey("info_key_multiple_tokens")) {
			activity.showTokens();
		} else {
			activity.openResultActivity();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity
				.getString(R.string.shdd_direction_weit_title));
	}
}
