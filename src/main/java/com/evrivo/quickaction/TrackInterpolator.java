package com.evrivo.quickaction;

import android.view.animation.Interpolator;

/**
 * Slide of the item track: runs slightly past its end and settles back.
 */
final class TrackInterpolator implements Interpolator {

	final QuickActionPopup popup;

	TrackInterpolator(QuickActionPopup popup) {
		this.popup = popup;
	}

	@Override
	public final float getInterpolation(float t) {
		// The value is -0.01 at t=0, peaks at 1.2 near t=0.71, and ends at 0.9975 at t=1.
		final float inner = (t * 1.55f) - 1.1f;
		return 1.2f - inner * inner;
	}
}
