package com.evrivo.quickaction;

import com.evrivo.core.search.SearchType;
import com.evrivo.quickaction.actions.Action;

import java.util.List;

/**
 * The screen that offers the quick actions: which search types it has and the action of each.
 */
public interface ActionRegistry {

	/**
	 * The action for any type from getSearchTypes(); whether it can be used now is decided by
	 * Action.isAvailable().
	 */
	Action getAction(SearchType type);

	/** @return the search types whose action is available now */
	List getAvailableSearchTypes();

	/**
	 * Every type the screen offers, whether or not it is available.
	 */
	SearchType[] getSearchTypes();

	void setActionListener(ActionListener listener);

	/** Checks the availability of the actions again. */
	void refresh();
}
