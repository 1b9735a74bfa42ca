package com.torvibex.dictionary;

import android.content.Context;
import android.text.TextUtils;

/** Builds the page of the forms screen: the headword and its forms, one a line. */
final class MorphoFormsTemplateBuilder {
	final Context context;

	MorphoFormsTemplateBuilder(Context context) {
		this.context = context;
	}

	/**
	 * The headword and each form are HTML-escaped, so "a<b" becomes "a&lt;b" and cannot break the
	 * page. An empty array gives an empty list.
	 */
	final String build(String headword, String[] forms) {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
		html.append("<h3>").append(TextUtils.htmlEncode(headword)).append("</h3><ul>");
		for (String form : forms) {
			html.append("<li>").append(TextUtils.htmlEncode(form)).append("</li>");
		}
		html.append("</ul></body></html>");
		return html.toString();
	}
}
