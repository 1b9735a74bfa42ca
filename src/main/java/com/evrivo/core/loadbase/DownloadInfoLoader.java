/*
 * Turns a list of catalog ids into DownloadItems by walking the catalog, so the result follows
 * catalog order.
 */
package com.evrivo.core.loadbase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the download items for the given catalog ids, in catalog order.
 */
public final class DownloadInfoLoader {

	private final Context context;

	public DownloadInfoLoader(Context context) {
		this.context = context;
	}

	public List<DownloadItem> load(List<String> ids) {
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		for (CatalogEntry entry : (List<CatalogEntry>) DownloadCatalog.getInstance(context).getItems()) {
			// An id that is not in the catalog gives no item, and repeating an id in the list adds
			// nothing.
			if (ids.contains(entry.id)) {
				result.add(new DownloadItem(context, entry));
			}
		}
		return result;
	}
}
