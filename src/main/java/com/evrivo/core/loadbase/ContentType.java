package com.evrivo.core.loadbase;

/**
 * Kind of a downloadable base part.
 */
public enum ContentType {
	/**
	 * DownloadItem parcels these by name, so renaming a constant breaks items already parcelled.
	 */
	WORDS,
	SOUND
}
