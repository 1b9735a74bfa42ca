package com.torvibex.dictionary;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the forms switcher to the next or previous form, starting the animation where the
 * finger left the page (widthScale is that share of the width).
 */
final class DelayedPageSwitch implements Runnable {
	final MorphoPageListener listener;
	final int direction;
	final float widthScale;

	DelayedPageSwitch(MorphoPageListener listener, int direction, float widthScale) {
		this.listener = listener;
		this.direction = direction;
		this.widthScale = widthScale;
	}

	@Override
	public final void run() {
		MorphoFormsActivity activity = listener.activity;
		// Clamped to 0..1, and the sign of widthScale is dropped.
		float alpha = Math.min(1, Math.abs(widthScale));
		// NEXT slides the new page in from the right, any other direction from the left.
		float sign = direction == PageDirection.NEXT ? 1 : -1;
		// For NEXT and widthScale 0.4, the new page moves from 0.6 of its width to 0 and the old
		// page from -0.4 to -1, in 300 ms.
		TranslateAnimation in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, sign * (1 - alpha), Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		TranslateAnimation out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -sign * alpha, Animation.RELATIVE_TO_SELF, -sign,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		// A swipe of a full width or more gives 0 ms, an instant switch.
		long duration = (long) (500 * (1 - alpha));
		in.setDuration(duration);
		out.setDuration(duration);
		// The animations are set before switchForm so that this switch uses them.
		activity.switcher.setInAnimation(in);
		activity.switcher.setOutAnimation(out);
		MorphoFormsActivity.switchForm(activity, direction, false);
	}
}
