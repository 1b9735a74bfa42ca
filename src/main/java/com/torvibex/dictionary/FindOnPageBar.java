/*
 * Base for a find-in-page bar over the translator's WebView. Subclasses run the search in
 * onQueryChanged, which is called after every edit, set the direction in setFindUp, and keep
 * matchCount, matchIndex and searchActive up to date. updateCounter turns those three fields into
 * the counter text and the enabled state of the prev and next buttons. show builds the bar on
 * first use and later only makes it visible again, while hide clears the page's matches and resets
 * the three fields.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

import java.lang.reflect.Method;

abstract class FindOnPageBar implements TextWatcher {
	protected int matchCount;
	protected int matchIndex;
	protected boolean searchActive;
	protected EditText editText;
	protected ImageButton prevButton;
	protected ImageButton nextButton;
	private ViewGroup searchContainer;
	private ViewGroup searchView;
	private TextView counterView;
	private boolean initialized;
	InputMethodManager inputMethodManager;

	final TranslateActivity activity;

	FindOnPageBar(TranslateActivity activity) {
		this.activity=activity;
	}

	static void findDown(FindOnPageBar bar) {
		bar.setFindUp(false);
	}

	static void findUp(FindOnPageBar bar) {
		bar.setFindUp(true);
	}

	// shortens the hint until it fits into the editor; falls back to the full hint when nothing fits
	static void fitHint(FindOnPageBar bar) {
		String hint;
		String fullHint = hint = bar.activity.getString(R.string.find_on_page);
		while (true) {
			int availableWidth = bar.editText.getWidth() - bar.editText.getPaddingLeft() - bar.editText.getPaddingRight();
			// The width is rounded up before comparing. The empty check ends the loop when even
			// one character is too wide, for example when the editor is not laid out yet and its
			// width is 0.
			if (Math.ceil(bar.editText.getPaint().measureText(hint)) <= availableWidth || hint.length() <= 0) {
				break;
			}
			hint = hint.substring(0, hint.length() - 1);
		}
		bar.editText.setHint(hint.length() <= 0 ? fullHint : hint);
	}

	public final void show() {
		if (!initialized) {
			initialized = true;
			try {
				// Runs once per bar; if the method is absent or the call fails, the error is
				// ignored and the bar still opens.
				Method m = WebView.class.getDeclaredMethod("setFindIsUp", boolean.class);
				m.setAccessible(true);
				m.invoke(this.activity.translator.getWebView(), true);
			} catch (Throwable e) {
			}
		}
		if (searchContainer == null) {
			inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			searchContainer = (ViewGroup) activity.findViewById(R.id.search_content);
			// inflate with a root attaches the layout to searchContainer and returns the
			// container, so child 0 is the bar only if the container was empty before.
			ViewGroup v = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.search_in_entry, searchContainer);
			searchView = (ViewGroup)v.getChildAt(0);
			editText = (EditText)searchView.findViewById(R.id.editor);
			editText.addTextChangedListener(this);
			counterView = (TextView)searchView.findViewById(R.id.counter);
			prevButton = (ImageButton)searchView.findViewById(R.id.prev);
			prevButton.setImageResource(activity.getResources().getIdentifier("android:drawable/ic_menu_back", null, null));
			prevButton.setOnClickListener(new PrevMatchClickListener(this));
			nextButton = (ImageButton)searchView.findViewById(R.id.next);
			nextButton.setImageResource(activity.getResources().getIdentifier("android:drawable/ic_menu_forward", null, null));
			nextButton.findViewById(R.id.next).setOnClickListener(new NextMatchClickListener(this));
		} else if (!isShown()) {
			searchView.setVisibility(View.VISIBLE);
		}

		updateCounter();

		editText.requestFocus();
		// Puts the cursor after any text left from an earlier search.
		Selection.setSelection(editText.getText(), editText.getText().length());
		inputMethodManager.showSoftInput(editText, 0);

		activity.handler.postDelayed(new ShowFindBarTask(this), 200);
	}

	protected final void setNavigationEnabled(boolean enable) {
		prevButton.setEnabled(enable);
		nextButton.setEnabled(enable);
	}

	protected abstract void onQueryChanged();

	public void hide() {
		if (searchView != null &&
				searchView.getParent() == searchContainer) {
			activity.translator.getWebView().clearMatches();
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			searchView.setVisibility(View.GONE);
			this.matchCount = 0;
			this.matchIndex = 0;
			this.searchActive = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		onQueryChanged();
	}

	public final boolean isShown() {
		return searchView != null &&
				searchView.getVisibility() == View.VISIBLE;
	}

	protected abstract void setFindUp(boolean up);

	protected final void updateCounter() {
		if (searchActive) {
			// Reads index/count, e.g. 2/5 for the second of five matches; with no matches it is
			// empty and hidden.
			counterView.setText(matchCount == 0 ?
					"" : matchIndex+"/"+matchCount);
			counterView.setVisibility(matchCount == 0 ? View.GONE : View.VISIBLE);
		} else {
			counterView.setVisibility(View.GONE);
		}
		updateHint();
		// The buttons are enabled when there are matches, or before a search has run if the query
		// is not empty.
		this.setNavigationEnabled(matchCount > 0 ||
				(!searchActive && editText.getText().length() > 0));
	}

	private void updateHint() {
		if (editText.getText().length() > 0) {
			editText.setHint("");
		} else {
			// Hint fitting is queued three times: at once, after 100 ms and after 200 ms.
			this.activity.handler.post(new HintFitTask(this));
			this.activity.handler.postDelayed(new HintFitTask(this), 100);
			this.activity.handler.postDelayed(new HintFitTask(this), 200);
		}
	}

	public final void refreshHint() {
		if (isShown())
			updateHint();
	}
}
