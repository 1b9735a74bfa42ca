/*
 * After a form switch, it refreshes the forms screen's title and then its arrows.
 */
package com.torvibex.dictionary;

final class FormSwitchRunnable implements Runnable {
	final MorphoFormsActivity activity;

	FormSwitchRunnable(MorphoFormsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateTitle();
		activity.updateArrows();
	}
}
