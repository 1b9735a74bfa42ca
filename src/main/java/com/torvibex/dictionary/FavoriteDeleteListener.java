/*
 * Confirms deletion on the favorites screen, either of one item or of the whole list, depending on
 * the flag given at construction.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.view.View;

import com.evrivo.core.WordItem;

import de.welbevex.woerterbuecher.R;

final class FavoriteDeleteListener implements DialogInterface.OnClickListener {
	
	final FavoritesActivity owner;

	final boolean clearAll;

	final WordItem item;

	FavoriteDeleteListener(FavoritesActivity owner, boolean clearAll,
			WordItem item) {
		this.owner = owner;
		this.clearAll = clearAll;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The dialog is closed for every button; only the positive button changes data.
		dialogInterface.dismiss();
		switch (which) {
		// Other buttons only dismiss the dialog.
		case DialogInterface.BUTTON_POSITIVE:
			if (clearAll) {
				owner.favoritesDb.clear();
				owner.updateEmptyState();
				owner.findViewById(R.id.clear_button).setVisibility(View.GONE);
			} else {
				// After a single removal, the clear button is hidden and the empty state shown
				// only once the count reaches zero, for example after removing the last remaining
				// entry.
				owner.favoritesDb.remove(item);

				if (owner.favoritesDb.count() == 0) {
					owner.findViewById(R.id.clear_button).setVisibility(
							View.GONE);
					owner.updateEmptyState();
				}
			}
			break;
		default:
			break;
		}
	}
}
