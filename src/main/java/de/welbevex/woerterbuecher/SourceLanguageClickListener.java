/*
 * Opens a popup of source-language choices anchored on the fragment's source-language view.
 * Choices are recomputed on each click from the filter, the held items and the current filter
 * mode. Each menu item's id is its index in that list, and SourceLanguageMenuItemListener uses
 * that id to read the chosen entry back.
 */
package de.welbevex.woerterbuecher;

import android.content.res.Resources;
import android.support.v7.widget.PopupMenu;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

/**
 * Listener for the source language button which shows the list of possible languages when pressed
 */
final class SourceLanguageClickListener implements View.OnClickListener {
    final CatalogFragment fragment;
    final LanguageFilter languageFilter;
    final Resources resources;
    final ArrayList items;

    SourceLanguageClickListener(CatalogFragment fragment, LanguageFilter languageFilter, Resources resources, ArrayList items) {
        this.fragment = fragment;
        this.languageFilter = languageFilter;
        this.resources = resources;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), fragment.fromView);
        ArrayList list = languageFilter.getFromChoices(resources, items, ProductFilter.getInstance().getMode());
        for (int i = 0; i < list.size(); i++) {
            // The Pair's second element is the label shown; the menu item id i lets the menu
            // listener find the matching Pair again.
            popupMenu.getMenu().add(0, i, 0, (CharSequence) ((Pair) list.get(i)).second);
        }

        popupMenu.setOnMenuItemClickListener(new SourceLanguageMenuItemListener(this, list));
        popupMenu.show();
    }
}
