package de.welbevex.woerterbuecher;

import android.support.v7.widget.PopupMenu;
import android.util.Pair;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Click listener for item from source language popup menu
 */
final class SourceLanguageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the list used to build the menu, so item ids line up with the indices used at click
     * time.
     */
    final SourceLanguageClickListener owner;
    final ArrayList items;

    SourceLanguageMenuItemListener(SourceLanguageClickListener owner, ArrayList list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Get selected source language from clicked item
        String lang = (String) ((Pair) items.get(menuItem.getItemId())).first;

        // Update selected source language and refresh selected product if it is necessary
        if (!owner.languageFilter.getFromLanguage().equals(lang)) {                
            // Only a real change reaches here, so picking the current language again triggers no
            // reload.
            owner.languageFilter.setFromLanguage(lang);

            // In two-pane mode the checked row is passed on so the detail pane can keep it
            // selected; in single-pane there is no selection to keep.
            Product2 selected = LayoutUtils.isTwoPane()
                ? (Product2) owner.fragment.adapter.getItem(
                owner.fragment.listView.getCheckedItemPosition()) : null;
            
            owner.fragment.reloadProduct(selected);
        }
        return true;
    }
}
