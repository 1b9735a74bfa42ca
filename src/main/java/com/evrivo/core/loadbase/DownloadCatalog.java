/*
 * Holds, as a process-wide singleton, the list of downloadable parts, each described by string
 * resources: id, url, size, version, storage, content type and language. Urls are resolved against
 * the download server url and parts whose id is empty are dropped when the list is built.
 * getInstance rebinds the context on every call without rebuilding the list, and reset drops the
 * instance so the next call builds it anew. getPath and buildPath turn an entry into a file path
 * under the bases directory for its part number, and filter lists uninstalled entries of one
 * content type.
 */
package com.evrivo.core.loadbase;

import android.content.Context;
import android.text.TextUtils;

import com.evrivo.core.DictionaryLoader;

import de.welbevex.woerterbuecher.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class DownloadCatalog {

	private static DownloadCatalog instance;

	private Context context;

	private List items;

	private DownloadCatalog(Context context) {
		this.context = context;

		if (items == null) {
			items = new ArrayList(6);

			items.add(createEntry(R.string.shdd_id_sound_part1,
					R.string.shdd_url_sound1, R.string.shdd_id_sound_size1,
					R.string.shdd_id_sound_version1, ContentType.SOUND,
					StorageType.SDC, R.string.shdd_sound_language1));
			items.add(createEntry(R.string.shdd_id_sound_part2,
					R.string.shdd_url_sound2, R.string.shdd_id_sound_size2,
					R.string.shdd_id_sound_version2, ContentType.SOUND,
					StorageType.SDC, R.string.shdd_sound_language2));
			// A part the product does not have reads an empty id: it is not offered.
			for (int i = items.size() - 1; i >= 0; i--) {
				// Walking from the end means removing index i never shifts an entry that has not
				// been checked yet.
				if (TextUtils.isEmpty(((CatalogEntry) items.get(i)).id)) {
					items.remove(i);
				}
			}
		}
	}

	public static DownloadCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadCatalog(context);
		} else {
			// Only the stored context changes; the entries keep the values read when the list was
			// built.
			instance.context = context;
		}

		return instance;
	}

	private CatalogEntry createEntry(int id, int url, int size,
			int version, ContentType content, StorageType storage, int language) {
		CatalogEntry entry = new CatalogEntry();
		entry.id = getString(id);
		entry.url = resolveUrl(getString(url));
		// Long.valueOf throws NumberFormatException when the size resource is not a whole number,
		// which stops the catalog from being built.
		entry.size = Long.valueOf(getString(size));
		entry.version = getString(version);
		entry.storage = storage;
		entry.type = content;
		// -1 means the part has no language resource; both shown parts pass one.
		if (language != -1) {
			entry.language = getString(language);
		}

		return entry;
	}

	/**
	 * Catalog urls may be relative to the download server.
	 */
	private String resolveUrl(String url) {
		try {
			// An absolute url keeps its own host, a relative one is joined to the server url; if
			// either is malformed the url is returned as given.
			return new URL(new URL(getString(R.string.download_server_url)), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	private String getString(int resourceId) {
		return context.getString(resourceId);
	}

	public static String getPath(Context context, CatalogEntry item) {
		return getPath(context, item, item.storage);
	}

	public static String getPath(Context context, CatalogEntry item,
			StorageType storage) {
		// The part number picks the bases directory: SOUND reads the number saved under the entry
		// id in the "Settings" preferences, defaulting to 1, WORDS keeps 1, and any other type
		// uses 2.
		int partNumber = 1;
		switch (item.type) {
		case SOUND:
			partNumber = context
					.getSharedPreferences("Settings", Context.MODE_PRIVATE)
					.getInt(item.id, 1);
			break;
		case WORDS:
			break;
		default:
			partNumber = 2;
			break;
		}

		return buildPath(context, item.id, storage, partNumber);
	}

	public static String buildPath(Context context, String itemId,
			StorageType storage, int partNumber) {
		String basePath = DictionaryLoader.getBasesDir(context, partNumber);
		StringBuilder builder = new StringBuilder();
		// The storage type's text is appended straight after the id with no separator.
		builder.append(basePath).append("/").append(itemId)
				.append(storage.toString());

		return builder.toString();
	}

	public static void reset() {
		instance = null;
	}

	public final List filter(ContentType type) {
		List list = new ArrayList(2);

		// Builds a new list and leaves the catalog's own list unchanged.
		for (CatalogEntry entry : (List<CatalogEntry>) items) {
			if (!entry.isInstalled() && entry.type == type) {
				list.add(entry);
			}
		}
		return list;
	}

	/**
	 * Returns the live list, so a caller's changes alter the catalog itself.
	 */
	public final List getItems() {
		return items;
	}
}
