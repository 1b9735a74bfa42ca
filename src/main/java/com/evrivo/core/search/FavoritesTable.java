/*
 * Favourites table over favorites_items in which a row counts as present unless its Action column
 * holds the DELETE code. Imported and inserted rows get the ADD code, and contains, queryAll and
 * count all skip DELETE rows, while remove deletes matching rows outright. Rows are matched to a
 * word by the where clause from AppSettings.getWordKey.
 */
package com.evrivo.core.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evrivo.action.ActionType;
import com.evrivo.core.WordItem;
import com.evrivo.dictionary.AppSettings;

public final class FavoritesTable extends BaseTable {

	public FavoritesTable(Context context) {
		super(context, "favorites_items");
	}

	@Override
	protected final ContentValues cursorToValues(Cursor cursor) {
		ContentValues values = super.cursorToValues(cursor);
		values.put("Action", ActionType.ADD.getCode());
		return values;
	}

	@Override
	protected final ContentValues itemToValues(WordItem item) {
		ContentValues values = super.itemToValues(item);
		values.put("Action", ActionType.ADD.getCode());
		return values;
	}

	@Override
	public final boolean remove(WordItem item) {
		String selection = AppSettings.getInstance().getWordKey(item);
		// Listeners are notified even when no row matched.
		boolean result = database.delete(tableName, selection, null) > 0;

		notifyChanged();

		return result;
	}

	public final boolean contains(WordItem item) {
		boolean contains = false;
		// A closed database gives false without querying.
		if (database.isOpen()) {
			Cursor cursor = database.query(
					tableName,
					null,
					AppSettings.getInstance().getWordKey(item) + " AND "
							+ "Action" + " <> "
							+ ActionType.DELETE.getCode(), null, null, null,
					null);
			try {
				contains = cursor.getCount() > 0;
			} finally {
				cursor.close();
			}
		}
		return contains;
	}

	public final Cursor queryAll() {
		String selection = "Action" + " <> "
				+ ActionType.DELETE.getCode();
		Cursor cursor = database.query("favorites_items", null,
				selection, null, null, null, "Word"
						+ " COLLATE NOCASE ASC");
		// The cursor watches contentUri, so notifyChanged from insert, remove or clear prompts
		// observers to requery.
		cursor.setNotificationUri(context.getContentResolver(), contentUri);
		return cursor;
	}

	public final int count() {
		final String query = "SELECT COUNT(*) FROM " + tableName + " WHERE "
				+ "Action" + " <> "
				+ ActionType.DELETE.getCode();
		// Unlike contains, count reopens a closed database instead of returning zero.
		if (!database.isOpen()) {
			open();
		}
		SQLiteStatement count = database.compileStatement(query);
		try {
			return (int) count.simpleQueryForLong();
		} finally {
			count.close();
		}
	}

}
