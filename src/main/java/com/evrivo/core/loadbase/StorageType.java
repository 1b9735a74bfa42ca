package com.evrivo.core.loadbase;

/**
 * File type of a base part; its string form is the file extension.
 */
public enum StorageType {
	SDC(".sdc");

	private final String extension;

	StorageType(String extension) {
		this.extension = extension;
	}

	@Override
	public String toString() {
		// Gives the extension, not the constant name; for example SDC prints ".sdc".
		return extension;
	}
}
