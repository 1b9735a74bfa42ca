/*
 * An action row whose intent, built once in the constructor, opens a mail to the support address
 * with text from AppHelper.
 */
package com.evrivo.core.listitem;

import android.content.Context;
import android.text.TextUtils;

import com.evrivo.core.AppHelper;

import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.R;

public final class SupportMailItem extends ActionItem {

	public SupportMailItem(Context context, String text) {
		super(context, text);

		final CatalogManager catalog = CatalogManager.getInstance();
		String supportMail = catalog.getSupportUrl();
		// The catalog's value wins; a null or empty one falls back to the support_mail string
		// resource.
		if (TextUtils.isEmpty(supportMail)) {
			supportMail = context.getString(R.string.support_mail);
		}
		setIntent(AppHelper.buildMailIntent(supportMail,
				AppHelper.buildAboutText(context),
				AppHelper.buildSupportInfo(context)));

	}
}
