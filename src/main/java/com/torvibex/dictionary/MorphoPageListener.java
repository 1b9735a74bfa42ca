/*
 * Turns swipe gestures on the morphology forms screen into page changes. A swipe is ignored when
 * there is a single form or when the index is already at the end in the swipe direction. Otherwise
 * the hidden page of the two-view switcher is emptied and the actual switch is posted 50 ms later
 * as a DelayedPageSwitch.
 */
package com.torvibex.dictionary;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import de.welbevex.woerterbuecher.R;

final class MorphoPageListener implements com.evrivo.widget.SwipeListener {

	final MorphoFormsActivity activity;

	MorphoPageListener(MorphoFormsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwipe(boolean leftScroll, float widthScale) {
		int flowDirection = PageDirection.of(leftScroll);
		if ((activity.forms.length == 1) || (flowDirection == PageDirection.NEXT ? activity.formIndex >= activity.forms.length : activity.formIndex <= 0)) {
			return;
		} else {
			// The switcher holds two children, so the hidden one is whichever of 0 or 1 is not
			// current.
			int visibleViewIndex = activity.switcher.indexOfChild(activity.switcher.getCurrentView());
            int hiddenViewIndex = visibleViewIndex == 0 ? 1 : 0;
            View hiddenView = activity.switcher.getChildAt(hiddenViewIndex);
            WebView webView = (WebView) hiddenView.findViewById(R.id.translate_web);
            // The hidden page is emptied first, so it shows no earlier form when it becomes
            // visible.
            webView.loadData("", "text/html", "utf-8");
            (new Handler()).postDelayed(new DelayedPageSwitch(this, flowDirection, widthScale), 50L);
            return;
		}
	}

}
