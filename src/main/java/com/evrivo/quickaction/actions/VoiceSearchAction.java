/*
 * A quick action for speech input in the current dictionary's language. detectRecognizer records
 * whether any activity handles speech recognition and asks installed recognizers for their
 * language details by ordered broadcast. performAction then launches recognition with a locale
 * looked up for the language, or offers an app store install when no recognizer exists.
 * isAvailable keys off the same detection.
 */
package com.evrivo.quickaction.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;

import com.evrivo.core.AppHelper;
import com.evrivo.core.ExternalService;
import com.evrivo.core.WordLookupController;
import com.evrivo.quickaction.QuickActionItem;

import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.R;

import java.util.HashMap;
import java.util.List;

public final class VoiceSearchAction implements Action {
	
	public static boolean available = false;
	/**
	 * Set only by detectRecognizer; it stays false until that has run.
	 */
	private static boolean hasRecognizer = false;
	Activity activity;
	private WordLookupController dictionaries;
	/**
	 * Maps a dictionary language code to a recognizer locale. detectRecognizer seeds it with en,
	 * and isAvailable treats only its keys as supported languages.
	 */
	static HashMap languageMap = new HashMap();
	
	public VoiceSearchAction(Activity activity, WordLookupController dictionaries) {
		this.activity = activity;
		this.dictionaries = dictionaries;
	}

	public static void detectRecognizer(Context context) {
		final PackageManager pm = context.getPackageManager();
		// Lists every activity that can handle ACTION_RECOGNIZE_SPEECH; an empty list means no
		// recognizer.
		final List activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		
		hasRecognizer = !activities.isEmpty();
		
		if (hasRecognizer) {
			
			languageMap.put("en", "en-AU");
			
			LanguageDetailsHandler detailsCallback = new LanguageDetailsHandler();
			Intent intent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
			// An ordered broadcast asking recognizers which languages they support, with RESULT_OK
			// as the initial result. The reply goes to LanguageDetailsReceiver.
			context.sendOrderedBroadcast(intent, null, new LanguageDetailsReceiver(detailsCallback), null, Activity.RESULT_OK, null, null);
		}
	}

	static void openVoiceSearchInMarket(VoiceSearchAction action) {
		// Opens the app store page for this package.
		AppHelper.openAppStore(action.activity, "com.google.android.voicesearch.x");
	}

	@Override
	public void performAction(QuickActionItem item) {
		if (hasRecognizer) {
			Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
			
			String langCode = dictionaries.getCurrentDictionary().getCurrentDirection().getLanguage().code;
			
			// English requests en-US even though the map holds en-AU. Other languages use the
			// mapped locale, which is null for a code with no entry.
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, (langCode.equals("en")) ? "en-US" : (String)languageMap.get(langCode));
			
			try {
				// The result comes back to the activity's onActivityResult with request code 206.
				activity.startActivityForResult(i, 206);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		} else {
			DialogUtils.showOkCancelDialog(activity, activity.getString(R.string.qa_voice_hint), new InstallVoiceSearchCallback(this));
		}
	}

	@Override
	public boolean isAvailable() {
		// With a recognizer, availability depends on whether the language is in the map. Without
		// one, it depends on the external Google service, so the install prompt can still be
		// reached.
		if (hasRecognizer) {
			String langCode = dictionaries.getCurrentDictionary().getCurrentDirection().getLanguage().code;
			available = languageMap.containsKey(langCode);
		} else {
			available = ExternalService.isAvailable(ExternalService.GOOGLE);
		}
		return available;
	}
}
