package com.evrivo.core.loadbase;

import android.content.Context;

import java.io.File;

/**
 * One downloadable part of the catalog (DownloadCatalog); installed when its file is at the path
 * the catalog gives for it.
 */
public class CatalogEntry {

	public String id;
	public String url;
	public long size;
	public String version;
	public String language;
	public StorageType storage;
	public ContentType type;

	private boolean installed;

	/**
	 * State read by the last apply.
	 */
	public boolean isInstalled() {
		return installed;
	}

	/**
	 * Checks the file now and leaves the state stored by apply unchanged.
	 */
	public boolean isInstalled(Context context) {
		return new File(DownloadCatalog.getPath(context, this)).exists();
	}

	public void apply(Context context) {
		// Stores the file check that the no-argument isInstalled returns.
		installed = isInstalled(context);
	}

	public String getFileName(Context context, int partNumber) {
		// partNumber goes where DownloadItem passes a destination.
		return DownloadCatalog.buildPath(context, id, storage, partNumber);
	}
}
