package com.evrivo.core.loadbase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A catalog part chosen for download, with its sizes; handed to BaseLoaderService in the "data"
 * extra.
 */
public class DownloadItem implements Parcelable {

	public String id;
	public String name;
	public String url;
	public long size;
	public long totalSize;
	public long loadedSize;
	public ContentType type;
	public StorageType storage;
	public boolean selected;
	public long internalSize;
	public long externalSize;
	public long internalSdSize;
	String finalPath;
	String tempPath;

	public DownloadItem(Context context, CatalogEntry entry) {
		id = entry.id;
		url = entry.url;
		size = entry.size;
		totalSize = entry.size;
		type = entry.type;
		storage = entry.storage;
		// The language of the part: the screens build its title from it with getDownloadAudioText.
		name = entry.language;
		finalPath = DownloadCatalog.getPath(context, entry);
		tempPath = getTempPath(finalPath);
		File done = new File(finalPath);
		// A finished file counts as fully loaded. Otherwise the length of the partial file is the
		// resume point; File.length gives 0 when that file does not exist.
		loadedSize = done.exists() ? size : new File(tempPath).length();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so the two must change
	 * together.
	 */
	private DownloadItem(Parcel in) {
		id = in.readString();
		name = in.readString();
		url = in.readString();
		size = in.readLong();
		totalSize = in.readLong();
		loadedSize = in.readLong();
		// Enums travel by name(), so type and storage must be non-null when the item is parcelled.
		type = ContentType.valueOf(in.readString());
		storage = StorageType.valueOf(in.readString());
		selected = in.readInt() != 0;
		internalSize = in.readLong();
		externalSize = in.readLong();
		internalSdSize = in.readLong();
		finalPath = in.readString();
		tempPath = in.readString();
	}

	private static String getTempPath(String path) {
		// For example, the finished file x.sdc downloads into x.sdc.part.
		return path + ".part";
	}

	/** Path of the partial file while downloading to the given destination. */
	public String getDownloadTarget(Context context, int destination) {
		return getTempPath(getInstallTarget(context, destination));
	}

	/** Path of the finished file at the given destination. */
	public String getInstallTarget(Context context, int destination) {
		return DownloadCatalog.buildPath(context, id, storage, destination);
	}

	/**
	 * Stores the destination (1 external, 2 internal, 3 internal SD) under the item id, where
	 * DownloadCatalog.getPath reads it.
	 */
	public void setDestination(Context context, int destination) {
		// commit writes synchronously, so the destination is stored before the paths below are
		// recomputed and before getPath reads it.
		context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
				.putInt(id, destination).commit();
		// Both paths move to the new destination; loadedSize keeps its old value.
		finalPath = getInstallTarget(context, destination);
		tempPath = getTempPath(finalPath);
	}

	public boolean isInstalled(Context context) {
		// Checks the path set at construction or by setDestination, not a fresh catalog lookup.
		return new File(finalPath).exists();
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(url);
		out.writeLong(size);
		out.writeLong(totalSize);
		out.writeLong(loadedSize);
		out.writeString(type.name());
		out.writeString(storage.name());
		out.writeInt(selected ? 1 : 0);
		out.writeLong(internalSize);
		out.writeLong(externalSize);
		out.writeLong(internalSdSize);
		out.writeString(finalPath);
		out.writeString(tempPath);
	}

	public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
		public DownloadItem createFromParcel(Parcel in) {
			return new DownloadItem(in);
		}

		public DownloadItem[] newArray(int size) {
			return new DownloadItem[size];
		}
	};
}
