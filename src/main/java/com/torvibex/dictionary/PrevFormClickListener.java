/*
 * A click steps the forms screen to the previous form through MorphoFormsActivity.switchForm,
 * passing true as the last argument.
 */
package com.torvibex.dictionary;

import android.view.View;

final class PrevFormClickListener implements View.OnClickListener {
	final MorphoFormsActivity activity;

	PrevFormClickListener(MorphoFormsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MorphoFormsActivity.switchForm(activity, PageDirection.PREVIOUS, true);
	}
}
