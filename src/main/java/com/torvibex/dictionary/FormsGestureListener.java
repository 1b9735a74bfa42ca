package com.torvibex.dictionary;

import android.view.GestureDetector;

/** Gestures over the forms pages; the swipes themselves reach MorphoPageListener. */
final class FormsGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * No callback is overridden, so every gesture gets the SimpleOnGestureListener defaults.
	 */
	final MorphoFormsActivity activity;

	FormsGestureListener(MorphoFormsActivity activity) {
		this.activity = activity;
	}
}
