/*
 * Mutable holder for one popup entry: its search type, normal and selected icons, title and click
 * listener. Each field is null until its setter runs.
 */
package com.evrivo.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evrivo.core.search.SearchType;

/**
 * One entry of the quick-action popup: its search type, icons, title and click listener.
 */
public final class QuickActionItem {

	/**
	 * None of the setters check their argument, so null can be stored for every field.
	 */
	private SearchType searchType;
	private Drawable icon;
	private Drawable selectedIcon;
	private String title;
	private View.OnClickListener listener;

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setSelectedIcon(Drawable selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
