/*
 * Reacts to every edit of the activity's search field. It toggles the clear icon, lets the current
 * dictionary switch translation direction to match the typed text, and then refreshes the search
 * results.
 */
package com.torvibex.dictionary;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrivo.core.Dictionary;

final class DictionaryTextWatcher implements TextWatcher {

	final DictionaryActivity activity;

	DictionaryTextWatcher(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// The test-mode code opens a dialog and empties the field. Emptying the field fires this
		// watcher again with empty text, which removes the clear icon.
		if ("*#testmode#".equals(text)) {
			new TestModeDialog(activity).show();
			activity.searchField.setText("");
			return;
		}
		if (text.length() == 0) {
			// Index 2 is the right-hand drawable. It is only replaced when its presence must
			// change, so typing does not reset it on every keystroke.
			if (activity.searchField.getCompoundDrawables()[2] != null) {
				activity.searchField.setCompoundDrawables(null, null, null, null);
			}
		} else if (activity.searchField.getCompoundDrawables()[2] == null) {
			activity.searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					android.R.drawable.ic_notification_clear_all, 0);
		}
		Dictionary dictionary = activity.getCurrentDictionary();
		if (text.trim().length() > 0) {
			// The direction is chosen from the trimmed text, and the list selection moves only
			// when the direction actually changed.
			if (dictionary.switchDirection(text.trim())) {
				activity.selectItem(dictionary.getCurrentIndex(), false);
			}
		}

		activity.updateSearch(text);
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
