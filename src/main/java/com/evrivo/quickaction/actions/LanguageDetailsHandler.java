package com.evrivo.quickaction.actions;

import java.util.List;
import java.util.Locale;

/**
 * Fills the voice search language map from the recognizer's languages: the first tag of each
 * language code wins, e.g. "de-DE" for "de".
 */
final class LanguageDetailsHandler {

	final void onLanguagesReceived(List<String> languages) {
		// A null list leaves the map as it is.
		if (languages == null) {
			return;
		}
		for (String tag : languages) {
			// A tag without a hyphen is its own code; Locale.US keeps lower-casing the same on
			// every device locale.
			String code = tag.split("-")[0].toLowerCase(Locale.US);
			if (!VoiceSearchAction.languageMap.containsKey(code)) {
				// The map is static and only ever added to, so the first tag of a code stays for
				// good.
				VoiceSearchAction.languageMap.put(code, tag);
			}
		}
	}
}
