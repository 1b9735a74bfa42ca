/*
 * A list row that shows a fixed text in the platform's one-line list item and, when launched,
 * starts whatever intent a subclass stored through setIntent.
 */
package com.evrivo.core.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

public class ActionItem extends RowItem {

	private final String text;
	private Intent intent;

	public ActionItem(Context context, String text) {
		super(context);

		this.text = text;
	}

	@Override
	public final View createView() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(android.R.layout.simple_list_item_1,
				null);

		return view;
	}

	/**
	 * Subclasses call this from their constructor, before any launch; launch passes the stored
	 * intent to startActivity unchanged.
	 */
	protected final void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public final void bindView(View v) {
		((TextView) v).setText(text);
		((TextView) v).setTextColor(getContext().getResources().getColor(
				R.color.article_list_item_text_color));
	}

	/**
	 * Relies on setIntent having been called first.
	 */
	@Override
	public final void launch() {
		getContext().startActivity(intent);
	}
}
