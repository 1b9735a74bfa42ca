package com.torvibex.dictionary;

import android.text.TextUtils;

import com.evrivo.core.SearchResult;
import com.evrivo.core.WordCallback;
import com.evrivo.core.adapter.SingleWordAdapter;
import com.evrivo.dictionary.AppSettings;

final class DictionaryAutoSelectListener implements WordCallback {
	final DictionaryActivity activity;

	DictionaryAutoSelectListener(final DictionaryActivity activity) {
		this.activity=activity;
	}

	/**
	 * Runs only with morphology support, a non-empty word and a SingleWordAdapter in the list; in
	 * every other case it returns without touching the list.
	 */
	@Override
	public final void onWord(String word) {
		if (!AppSettings.getInstance().hasMorphoSupport() ||
				TextUtils.isEmpty(word) || !(activity.listView.getAdapter() instanceof
						SingleWordAdapter)) {
			return;
		}
		SingleWordAdapter adapter = (SingleWordAdapter)activity.listView.getAdapter();

		final int currentSelection = activity.selectedPosition;
		SearchResult exact = null;
		// A failed exact lookup counts as no exact match.
		try {
			exact = activity.getCurrentDictionary().searchWord(word);
		} catch (Exception e) {
		}
		// If the word is in the index and there is no exact hit, or the first hit has the same
		// form, the highlight is cleared and the word's row, as the list then stands, is kept.
		if((exact == null || (exact.items != null && exact.items.length != 0 ?
				exact.items[0].word.equals(exact.word) : true)) &&
				activity.getCurrentDictionary().findExactIndex(word) != -1) {
			adapter.clearSelection();
			activity.selectedPosition = adapter.findPosition(word);

			if (currentSelection >= 0) {
				activity.listView.setSelection(activity.selectedPosition);
				return;
			}
		}
		// Highlights only a non-approximate hit that lies in a list, for a word that is no
		// headword of the list.
		if (exact != null && exact.listIndex != -1 && !exact.approximate
				&& activity.getCurrentDictionary().findExactIndex(word) == -1) {
			adapter.setSelection(exact);
			activity.selectedPosition = exact.position;
		} else {
			int selected = adapter.getSelectionIndex();
			// An old highlight is kept only within one row of the current selection; further away
			// it is cleared, and the word's row is found again without it.
			if (selected >= 0 && Math.abs(currentSelection - selected) > 1) {
				adapter.clearSelection();
				activity.selectedPosition = adapter.findPosition(word);
			}
		}
		if (activity.selectedPosition >= 0) {
			activity.listView.setSelection(activity.selectedPosition);
		}
	}
}
