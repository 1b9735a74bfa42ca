/*
 * Link span in translated text; a click on it looks up the linked word.
 */
package com.torvibex.dictionary;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import de.welbevex.woerterbuecher.R;

final class TranslateStrLinkSpan extends URLSpan {

	final TranslateStrActivity activity;

	public TranslateStrLinkSpan(TranslateStrActivity activity, String url) {
		super(url);
		this.activity=activity;
	}

	@Override
	public final void onClick(View widget) {
		// A click on the word already shown is ignored unless that word is in addedWords.
		// Otherwise the shown word moves to extraText before the new lookup.
		String word = getURL();
		if (activity.currentWord != null && !activity.addedWords.contains(word)
				&& word.equals(activity.currentWord)) {
			return;
		}
		activity.extraText = activity.currentWord;
		activity.currentWord = word;
		activity.lookupWord();
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		ds.setColor(activity.getResources().getColor(R.color.clip_text_color));
		ds.setFakeBoldText(true);
		ds.setUnderlineText(true);
	}
}
