/*
 * Takes the result extras of the recognizer's language-details broadcast and passes their
 * supported-languages list to the handler.
 */
package com.evrivo.quickaction.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

/**
 * Result of the recognizer's language details broadcast.
 */
final class LanguageDetailsReceiver extends BroadcastReceiver {

	final LanguageDetailsHandler handler;

	LanguageDetailsReceiver(LanguageDetailsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getResultExtras(true) returns a bundle even when none was set, so a missing list reaches
		// the handler as null, which it ignores.
		Bundle results = getResultExtras(true);
		handler.onLanguagesReceived(results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES));
	}
}
