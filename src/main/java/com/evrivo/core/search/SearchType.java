package com.evrivo.core.search;

/**
 * Search modes of the search field and the quick actions; key is the stored form.
 */
public enum SearchType {
	DEFAULT("default"),
	WILL_CARD("wildcard"),
	FUZZY("fuzzy"),
	ANAGRAM("anagram"),
	FULL_TEXT("fulltext"),
	VOICE("voice"),
	GOOGLES("googles"),
	PENREADER("penreader"),
	/** Help page of all search modes. */
	ALL_SEARCH("all_search"),
	/** Help page of all input methods. */
	ALL_INPUT("all_input");

	/**
	 * The stored form of a type; renaming a key makes stored values fall back to DEFAULT.
	 */
	public final String key;

	SearchType(String key) {
		this.key = key;
	}

	/** Unknown or null keys give DEFAULT. */
	public static SearchType fromKey(String key) {
		for (SearchType type : values()) {
			// Every constant has a non-null key, so a null argument matches nothing and gives
			// DEFAULT.
			if (type.key.equals(key)) {
				return type;
			}
		}
		return DEFAULT;
	}
}
