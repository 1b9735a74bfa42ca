package com.evrivo.core.listitem;

import android.content.Context;
import android.view.View;

/**
 * One row of a MixedTypeAdapter list: makes its own view, fills it and runs its action when
 * chosen.
 */
public abstract class RowItem {

	private final Context context;

	public RowItem(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public abstract View createView();

	public abstract void bindView(View v);

	public abstract void launch();

	/**
	 * Final entry point that fills a view; subclasses do the work in bindView.
	 */
	public final void populate(View v) {
		bindView(v);
	}
}
