package com.evrivo.quickaction;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.PenReaderHost;
import com.evrivo.core.search.SearchType;
import com.evrivo.quickaction.actions.Action;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * QuickAction Controller, creates action list and displays it on click event
 * 
 */
public final class QuickActionController {

	private ImageButton button;
	Activity activity;
	ActionRegistry host;
	QuickActionPopup popup;
	List actions;
	SearchType searchType;
	boolean visible = false;
	private ActionListener listener;

	/** Constructor, receives activity, button with attached controller and action host
	 * @param activity owning activity
	 * @param button unique button with attached controller
	 * @param host to get actual actions from
	 */
	public QuickActionController(Activity activity, ImageButton button, ActionRegistry host) {
		this.button = button;
		this.activity = activity;
		this.host = host;
	}

	/**
	 * Builds the item for one search type. VOICE, GOOGLES and PENREADER are given no selected
	 * icon. A type not listed here gets only its search type set.
	 */
	public static QuickActionItem createAction(Resources res, SearchType type) {
		QuickActionItem ret = new QuickActionItem();
		ret.setSearchType(type);
		
		switch(type) {
			case DEFAULT:
				ret.setIcon(res.getDrawable(R.drawable.button_default_search_black));
				ret.setSelectedIcon(res.getDrawable(R.drawable.button_default_search));
				ret.setTitle(res.getString(R.string.qa_item_default));
				break;
			case WILL_CARD:
				ret.setIcon(res.getDrawable(R.drawable.button_wild_search_grey));
				ret.setSelectedIcon(res.getDrawable(R.drawable.button_wild_search));
				ret.setTitle(res.getString(R.string.qa_item_will_card));
				break;
			case FUZZY:
				ret.setIcon(res.getDrawable(R.drawable.button_fuzzy_search_grey));
				ret.setSelectedIcon(res.getDrawable(R.drawable.button_fuzzy_search));
				ret.setTitle(res.getString(R.string.qa_item_fuzzy));
				break;
			case ANAGRAM:
				ret.setIcon(res.getDrawable(R.drawable.button_anagram_search_grey));
				ret.setSelectedIcon(res.getDrawable(R.drawable.button_anagram_search));
				ret.setTitle(res.getString(R.string.qa_item_anagram));
				break;
			case FULL_TEXT:
				ret.setIcon(res.getDrawable(R.drawable.button_fulltext_search_black));
				ret.setSelectedIcon(res.getDrawable(R.drawable.button_fulltext_search));
				ret.setTitle(res.getString(R.string.qa_item_full_text));
				break;
			case VOICE:
				ret.setIcon(res.getDrawable(R.drawable.ic_btn_speak));
				ret.setTitle(res.getString(R.string.qa_item_voice));
				break;
			case GOOGLES:
				ret.setIcon(res.getDrawable(R.drawable.ic_btn_googles));
				ret.setTitle(res.getString(R.string.qa_item_googles));
				break;
			case PENREADER:
				ret.setIcon(res.getDrawable(R.drawable.ic_btn_penreader));
				ret.setTitle(res.getString(R.string.qa_item_penreader));
				break;
		}
		return ret;
	}

	/** Dismisses popup and performs the action bound to the item's search type */
	static void runAction(QuickActionController controller, QuickActionItem item) {
		// The popup is dismissed only when the host has an action for this type. Otherwise the
		// click does nothing and the popup stays open.
		Action action = controller.host.getAction(item.getSearchType());
		if (action != null) {
			controller.popup.dismiss();
			action.performAction(item);
		}
	}

	/** Adds to the popup the available items, except the current search type */
	@SuppressWarnings("unchecked")
	static void addAvailableItems(QuickActionController controller, QuickActionPopup target) {
		List available = controller.host.getAvailableSearchTypes();
		for (QuickActionItem item : (List<QuickActionItem>) controller.actions) {
			// An item is kept only if its type is currently available and is not the current
			// search type. A null searchType keeps every available item.
			if (available.contains(item.getSearchType())
					&& (controller.searchType == null || item.getSearchType() != controller.searchType)) {
				target.addItem(item);
			}
		}
	}

	/**
	 * This throws ClassCastException unless the owning activity is a DictionaryActivity.
	 */
	static void notifyActivity(QuickActionController controller) {
		((DictionaryActivity) controller.activity).onQuickActionButtonClick();
	}

	/** Method which sets search type
	 * @param searchType to set
	 */
	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	/** Method which sets action listener
	 * @param listener to set
	 */
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/** Setups controller
	 * @param showInLookup whether this controller setups for lookup
	 */
	public void setup(final boolean showInLookup) {
		final Resources res = activity.getResources();
		button.setVisibility(View.GONE);

		// The list is reused and never cleared, so every call to setup appends one more item per
		// search type.
		if (actions == null) {
			actions = new ArrayList(3);
		}
		
		SearchType[] types = host.getSearchTypes();
		
		for (SearchType type : types) {
			QuickActionItem action = createAction(res, type);
			action.setListener(new ActionItemClickListener(this, action));
			actions.add(action);
		}
		// The listener is handed to the host only here, so setListener must be called before setup
		// to reach the host.
		host.setActionListener(listener);
		host.refresh();
		
		button.setOnClickListener(new QuickActionButtonListener(this, showInLookup));

		if (host != null) {
			final List buttons = host.getAvailableSearchTypes();
			// The button is shown only when at least one search type is available.
			button.setVisibility((!buttons.isEmpty()) ? View.VISIBLE : View.GONE);
			
			if (activity instanceof PenReaderHost) {
				// Stop PenReader if it's started but no longer available
				PenReaderHost lookup = (PenReaderHost) activity;
				Action action = host.getAction(SearchType.PENREADER);
				// The pen reader is stopped only when all three hold: the host has a PENREADER
				// action, the pen reader is running, and that action now reports unavailable.
				if (action != null && lookup.isPenReaderActive() && !action.isAvailable()) {
					lookup.stopPenReader();
				}
			}
		}
	}

	/** @return whether the popup is visible */
	public boolean isVisible() {
		return visible;
	}

	/** Dismisses popup */
	public void dismiss() {
		// The popup is only touched while visible is set. This class never sets visible itself.
		if (visible) {
			popup.dismiss();
		}
	}
}
