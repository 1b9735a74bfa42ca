package com.evrivo.core;

import android.os.Message;

import com.evrivo.core.search.SearchRequest;

/**
 * Runs one search request on a worker and reports the found index as message 5.
 */
final class LookupTask implements Runnable
{

	final SearchMessageHandler handler;

	final Dictionary dictionary;

	final SearchRequest request;

	LookupTask(SearchMessageHandler handler, Dictionary dictionary, SearchRequest request)
	{
		this.handler = handler;
		this.dictionary = dictionary;
		this.request = request;
	}

	@Override
	public final void run()
	{
		WordLookupController controller = handler.owner;
		request.onStart();
		String s = request.query;
		int n;
		// The query mode picks the dictionary lookup; an unknown mode yields -1.
		switch (request.mode) {
		case BY_PAIR:
			n = dictionary.doWildCardSearch(s);
			break;
		case BY_STRING:
			n = dictionary.doFullTextSearch(s);
			break;
		case BY_SEED:
			n = dictionary.doFuzzySearch(s);
			break;
		case BY_ALT:
			n = dictionary.doAnagramSearch(s);
			break;
		case BY_SUFFIX:
			n = dictionary.doSpellingSearch(s);
			break;
		default:
			n = -1;
		}

		// A result of 0 means the engine ran the search and reports its end itself (message 5
		// from Native.doUpdateSearch); any other result is reported here.
		if (n != 0)
			handler.sendMessage(Message.obtain(controller.handler, 5, 0, n));
	}
}
