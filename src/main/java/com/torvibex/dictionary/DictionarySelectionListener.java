/*
 * Scrolls the dictionary list to the row of a word passed to the callback.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordCallback;

final class DictionarySelectionListener implements WordCallback {
	final DictionaryActivity activity;

	DictionarySelectionListener(final DictionaryActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onWord(String word) {
		if (word == null) return;
		final int position = activity.getWordListModel().findPosition(word);
		// Stored even when it is -1, so a word missing from the list clears the remembered
		// position without scrolling; a null word changes nothing.
		activity.selectedPosition = position;
		if (position != -1) {
			activity.listView.setSelection(position);
		}
	}
}
