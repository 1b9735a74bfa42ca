/*
 * Runs one dictionary search from the intent extras "word", "type" and "listId" and lists the
 * results. onCreate posts a SearchRequest with this activity as callback and shows a progress
 * dialog; onSearchFinished dismisses it and either installs a SearchResultAdapter or shows a
 * no-match toast and finishes. A click opens a translation or, for hierarchical entries, resolves
 * a link and may return the current path as the result. onItemReady hands item updates to a
 * handler so they run on the handler's thread.
 */
package com.torvibex.dictionary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.SearchCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.adapter.ItemViewHolder;
import com.evrivo.core.search.SearchRequest;
import com.evrivo.core.search.SearchType;
import com.evrivo.translation.TranslationLevels;

import de.welbevex.woerterbuecher.R;

public class SearchActivity extends ThemeActivity implements AdapterView.OnItemClickListener, 
		ItemReadyListener, SearchCallback {
    WordLookupController engine;
    private ListView resultList;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the looper of the thread that constructs the activity.
	 */
	private Handler handler = new Handler();

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        engine = ((LaunchApplication)getApplication()).getEngine(this);
        // The rest runs only when finishIfNotReady returns false.
        if (!AppHelper.finishIfNotReady(this, engine)) {
            setContentView(R.layout.catalog_activity);
            setTitle(R.string.search_title);
            resultList = (ListView)findViewById(R.id.list);
            resultList.setOnItemClickListener(this);
            resultList.setContentDescription("search_result");
            try{
                Intent i = getIntent();
                String pattern = i.getStringExtra("word");
                // valueOf throws for a missing or unknown type name; the catch then finishes the
                // activity.
                SearchType searchType = SearchType.valueOf(i.getStringExtra("type"));
                int listId = i.getIntExtra("listId", 0);
                // Without a pattern no search is posted and the list stays empty.
                if (pattern != null) {
                	SearchRequest request = new SearchRequest(pattern, searchType, listId);
                	request.setCallback(this);
                	engine.postResult(request);
                	showProgress();
                }
            }
            catch (Exception e) {
                //bad input parameters - close activity
                finish();
            }
        }
    }
    @Override
	protected void onResume() {
		super.onResume();
	}
    private void showProgress() {
		// onCreate and onSearchStarted both call this, so an open dialog is not shown twice.
		if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
			return;
		}
		// Indeterminate and not cancellable, so it stays until onSearchFinished dismisses it.
		progressDialog = ProgressDialog.show(this, null, 
				getString(R.string.shdd_direction_weit_title), true, false);
	}
    @Override
	public void onItemClick(AdapterView adapterView, View view, int i, long id) {
		Dictionary dictionary = engine.getCurrentDictionary();
		// just open clicked item if it is major word, or go next search step.
		if (!dictionary.hasHierarchy(i)) {
			AppHelper.openTranslation(this, (WordItem)adapterView.getAdapter().getItem(i));
		} else {
			int offset = dictionary.getRealGlobalIndex(i);
			offset = dictionary.getIdByLink(
					dictionary.getRealListIndex(i), offset,
					TranslationLevels.COUNT - 1);
			if (offset == -1) {
				Intent intent = new Intent().putIntegerArrayListExtra("path", dictionary.getCurrentPath());
				setResult(RESULT_OK, intent);
				finish();
			}
        }
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A child started with request 201 that returns code 4 with data has its data passed
            // on as this activity's OK result.
            if (requestCode == 201) {
                    if ((resultCode == 4) && (data != null)) {
                            setResult(RESULT_OK, data);
                            finish();
                    }
            }
    }
    @Override
    public final void onSearchStarted() {
            showProgress();
    }
    @Override
    public final void onSearchFinished(int result) {
            if (!isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
            }
            // Check result
            if (result == 0 && engine.getCurrentDictionary().getDictionarySize() != 0) {
                    // success
                    Dictionary current = engine.getCurrentDictionary();
                    int length = current.getDictionarySize();
                    int index = current.getCurrentIndex();
                    // The group spans the whole current dictionary, starting from its current
                    // index.
                    WordGroup wordList = new WordGroup(null, length, index, "");
                    boolean engineReady = AppHelper.isEngineReady();
                    SearchResultAdapter adapter = new SearchResultAdapter(this,
                                    this, current, wordList, engineReady);
                    resultList.setAdapter(adapter);
            } else {
                    AppHelper.showToast(this, getString(R.string.no_match));
                    finish();
            }
    }
    @Override
    public final void onItemReady(ItemViewHolder holder, int i) {
            // The holder update is posted to the handler rather than run on the calling thread.
            handler.post(new ItemUpdateRunnable(this, i, holder));
    }
}
