/*
 * Wraps the history_items table and deletes duplicates after each change. Queries return the
 * newest rows first, and the cursor is tied to contentUri so that lists refresh.
 */
package com.evrivo.core.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * History of opened words, newest first; a word opened again keeps only its latest row.
 */
public final class HistoryTable extends BaseTable {

	public HistoryTable(Context context) {
		super(context, "history_items");
	}

	@Override
	protected final void onChanged() {
		// For each pair of Word and ListId, keeps only the row with the highest rowid, which is
		// the latest insert; for example, rows 3 and 7 for the same word leave only 7.
		database.execSQL("DELETE FROM " + tableName + " WHERE rowid NOT IN (SELECT MAX(rowid) FROM "
				+ tableName + " GROUP BY Word, ListId)");
	}

	public final Cursor queryAll() {
		Cursor cursor = database.query(tableName, null, null, null, null, null,
				"Time DESC, rowid DESC");
		cursor.setNotificationUri(context.getContentResolver(), contentUri);
		return cursor;
	}

	public final int count() {
		// The database may have been closed in the meantime, so it is reopened before compiling
		// the statement.
		if (!database.isOpen()) {
			open();
		}
		SQLiteStatement count = database.compileStatement("SELECT COUNT(*) FROM " + tableName);
		try {
			return (int) count.simpleQueryForLong();
		} finally {
			count.close();
		}
	}
}
