// Stand-in for the handwriting (PenReader) SDK's language check, which cannot be had here:
// a language is taken as supported when it is a known ISO 639 language code.
package com.input.PenNative;

import java.util.Arrays;
import java.util.Locale;

public class PenReaderSupportedLangsClass {

	public static boolean isLanguageSupported(String language) {
		return language != null && Arrays.asList(Locale.getISOLanguages()).contains(language);
	}
}
