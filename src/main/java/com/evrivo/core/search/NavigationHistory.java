/*
 * Holds a browser-style back/forward list in one array and a cursor index; every method is
 * synchronized on the instance.
 */
package com.evrivo.core.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Back and forward list of the articles viewed; pushing drops the entries after the current one.
 */
public final class NavigationHistory {

	private final List<Object> entries = new ArrayList<Object>();
	/**
	 * -1 means the list is empty; otherwise this is the position of the current entry.
	 */
	private int index = -1;

	public synchronized void push(Object entry) {
		// For example, with A,B,C and the index at 0 after going back twice, pushing D removes C
		// and B, giving A,D with the index at 1.
		while (entries.size() > index + 1) {
			entries.remove(entries.size() - 1);
		}
		entries.add(entry);
		index = entries.size() - 1;
	}

	public synchronized Object current() {
		return index >= 0 ? entries.get(index) : null;
	}

	public synchronized boolean canGoBack() {
		return index > 0;
	}

	public synchronized boolean canGoForward() {
		return index < entries.size() - 1;
	}

	/**
	 * At the first entry the index stays put and the same entry is returned.
	 */
	public synchronized Object goBack() {
		if (canGoBack()) {
			index--;
		}
		return current();
	}

	public synchronized Object goForward() {
		if (canGoForward()) {
			index++;
		}
		return current();
	}

	public synchronized void clear() {
		entries.clear();
		index = -1;
	}
}
