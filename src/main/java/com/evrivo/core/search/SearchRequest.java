package com.evrivo.core.search;

import android.os.Handler;
import android.os.Looper;

import com.evrivo.core.SearchCallback;

/**
 * A word in a list: either a search job run by the engine (query, list, mode, callback) or a stored
 * history or favorites row (word, list, and that list's language).
 */
public class SearchRequest {

	/** Engine lookup a search job runs. */
	public enum Mode {
		BY_PAIR,
		BY_STRING,
		BY_SEED,
		BY_ALT,
		BY_SUFFIX
	}

	public final String query;
	public int listIndex;
	public Mode mode;
	private String languageCode;
	private final String translation;
	private String sortKey;
	private Integer searchType;
	private SearchCallback callback;

	public SearchRequest(String query, SearchType type, int listIndex) {
		this.query = query;
		this.listIndex = listIndex;
		// A search job has no language code, so lookups use listIndex.
		this.translation = null;
		// Every type not listed, including DEFAULT, VOICE and the help types, runs as BY_SUFFIX.
		switch (type) {
			case WILL_CARD:
				mode = Mode.BY_PAIR;
				break;
			case FULL_TEXT:
				mode = Mode.BY_STRING;
				break;
			case FUZZY:
				mode = Mode.BY_SEED;
				break;
			case ANAGRAM:
				mode = Mode.BY_ALT;
				break;
			default:
				mode = Mode.BY_SUFFIX;
				break;
		}
	}

	public SearchRequest(String word, int listId, String languageCode) {
		// A stored row gets no mode, so mode stays null.
		this(word, listId, languageCode, null);
	}

	public SearchRequest(String word, int listId, String languageCode, String translation) {
		this.query = word;
		this.listIndex = listId;
		this.languageCode = languageCode;
		this.translation = translation;
	}

	public void setCallback(SearchCallback callback) {
		this.callback = callback;
	}

	/** Called on the worker that runs the job; the callback hears of it on the main thread. */
	public void onStart() {
		if (callback != null) {
			// Posted rather than called, so onSearchStarted runs on the main thread after onStart
			// has returned.
			new Handler(Looper.getMainLooper()).post(new StartNotice(callback));
		}
	}

	public void onProgress() {
	}

	public void onComplete() {
	}

	/**
	 * @param n what the lookup found, negative when nothing; the callback gets 0 for a found
	 *          result
	 */
	public void setResult(int n) {
		if (callback != null) {
			// Any non-negative value is reported as 0; negative values pass through unchanged.
			callback.onSearchFinished(n < 0 ? n : 0);
		}
	}

	public String getWord() {
		return query;
	}

	public int getListId() {
		return listIndex;
	}

	public void setListId(int listId) {
		this.listIndex = listId;
	}

	/** With a language code the list is chosen by language, otherwise the list id is used. */
	public String getLanguageCode() {
		return languageCode;
	}

	public Integer getSearchType() {
		// Nothing in this class assigns searchType, so it stays null here.
		return searchType;
	}

	public String getSortKey() {
		return sortKey;
	}

	/** Form of the word as the dictionary shows it, set once the row is resolved. */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/** Drops the language, so the next lookup uses the list id. */
	public void reset() {
		// The word and the list id are kept.
		languageCode = null;
	}

	static final class StartNotice implements Runnable {
		private final SearchCallback callback;

		StartNotice(SearchCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.onSearchStarted();
		}
	}
}
