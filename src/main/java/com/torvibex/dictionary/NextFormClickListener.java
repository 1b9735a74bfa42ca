/*
 * A click steps the forms screen to the next form through MorphoFormsActivity.switchForm, passing
 * true as the last argument.
 */
package com.torvibex.dictionary;

import android.view.View;

final class NextFormClickListener implements View.OnClickListener {
	final MorphoFormsActivity activity;

	NextFormClickListener(MorphoFormsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MorphoFormsActivity.switchForm(activity, PageDirection.NEXT, true);
	}
}
