/*
 * Opens the database file at schema version 1 and, on first open, creates the history and
 * favorites tables with the same five columns.
 */
package com.evrivo.core.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the history and favorites tables.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, "dictionary.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history_items (Word TEXT, ListId INTEGER, language TEXT, Time INTEGER, Action INTEGER)");
		db.execSQL("CREATE TABLE favorites_items (Word TEXT, ListId INTEGER, language TEXT, Time INTEGER, Action INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
