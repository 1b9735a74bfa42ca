/*
 * Base for word tables in the app's SQLite database opened through DatabaseHelper; subclasses give
 * the table name and may change how cursor rows and WordItems become ContentValues. The database
 * field stays null until open, so every other method needs open first; open on an opened table
 * closes the old handle before taking a writable one. Changes are announced on a content uri made
 * from the package name and table name, which subclass cursors can watch.
 */
package com.evrivo.core.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evrivo.core.WordItem;
import com.evrivo.dictionary.AppSettings;

public abstract class BaseTable {

	protected SQLiteDatabase database;
	protected Context context;
	protected final String tableName;
	protected final Uri contentUri;
	private DatabaseHelper helper;

	public BaseTable(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
		contentUri = Uri.parse("content://"
				+ context.getPackageName() + "/" + tableName);
		helper = new DatabaseHelper(context);
	}

	public final int update(ContentValues values, String selection) {
		return database.update(tableName, values, selection, null);
	}

	protected void onChanged() {

	}

	public final boolean importCursor(Cursor cursor) {
		// All rows go into one transaction; the first failed insert returns false before
		// setTransactionSuccessful, so endTransaction rolls back every row and onChanged is
		// skipped.
		database.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				if (-1 == database.insert(tableName, null,
						cursorToValues(cursor))) {
					return false;
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		onChanged();

		return true;
	}

	public final boolean insert(WordItem item) {
		// onChanged and notifyChanged run whether or not the insert succeeded.
		boolean result = database.insert(tableName, null, itemToValues(item)) != -1;

		onChanged();

		notifyChanged();

		return result;
	}

	public boolean remove(WordItem item) {
		return false;
	}

	protected ContentValues cursorToValues(Cursor cursor) {
		ContentValues values = new ContentValues();
		// The source cursor must have Word, ListId and Time columns; language is copied only when
		// the cursor has that column.
		values.put("Word",
				cursor.getString(cursor
						.getColumnIndex("Word")));
		values.put(
				"ListId",
				cursor.getInt(cursor
						.getColumnIndex("ListId")));
		values.put("Time",
				cursor.getLong(cursor.getColumnIndex("Time")));
		if (cursor.getColumnIndex("language") != -1) {
			values.put(
					"language",
					cursor.getString(cursor
							.getColumnIndex("language")));
		}
		return values;
	}

	protected ContentValues itemToValues(WordItem item) {
		return AppSettings.getInstance().toContentValues(item);
	}

	public final void open() {
		if (database != null) {
			close();
		}
		database = helper.getWritableDatabase();
	}

	public final void close() {
		// Locks on the database object; the table must have been opened first.
		synchronized (database) {
			database.close();
		}
	}

	public final void clear() {
		// A null where clause deletes every row.
		database.delete(tableName, null, null);
		notifyChanged();
	}

	protected final void notifyChanged() {
		context.getContentResolver().notifyChange(contentUri, null);
	}
}
