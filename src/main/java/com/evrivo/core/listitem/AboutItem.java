/*
 * A list row that shows the about label from the app settings in the platform's one-line list item
 * and opens AboutActivity when launched. The label is read once in the constructor, so a later
 * change to the setting appears only in rows built afterwards.
 */
package com.evrivo.core.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvibex.dictionary.AboutActivity;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

public final class AboutItem extends RowItem {

	private final String title;

	public AboutItem(Context context) {
		super(context);

		title = AppSettings.getInstance().getAboutLabel(getContext());
	}

	@Override
	public final View createView() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(android.R.layout.simple_list_item_1,
				null);

		return view;
	}

	/**
	 * The casts rely on createView having inflated simple_list_item_1, whose root view is a
	 * TextView.
	 */
	@Override
	public final void bindView(View v) {
		((TextView) v).setText(title);
		((TextView) v).setTextColor(getContext().getResources().getColor(
				R.color.article_list_item_text_color));
	}

	@Override
	public final void launch() {
		final Context context = getContext();
		context.startActivity(new Intent(context, AboutActivity.class));
	}
}
