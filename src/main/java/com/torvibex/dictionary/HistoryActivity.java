/*
 * Shows the stored lookup history as a list and opens a translation when a row is tapped. Every
 * onResume opens the HistoryTable and builds a fresh HistoryAdapter over queryAll(); onPause
 * closes both and detaches the adapter, so they live only while the screen is in front. Scroll
 * state moves through listState: it is captured in onPause or taken from the saved bundle,
 * reapplied once in onResume and then cleared. A clear button appears only when the table has
 * rows, and clearHistory empties the table and shows a toast.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.search.HistoryTable;
import com.evrivo.core.search.ImportTask;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

/**
 * This activity is used to display user's history and to clear the history list
 */
public class HistoryActivity extends ThemeActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private HistoryAdapter adapter;
    /**
     * Package-visible so static helpers such as clearHistory can reach it. It is open only between
     * onResume and onPause.
     */
    HistoryTable historyDb;
    private TextView emptyView;
    /**
     * Saved list scroll state waiting to be reapplied. It is null when the list was empty or after
     * the state has been restored.
     */
    private Parcelable listState;
    private WordLookupController dictionaryProvider;

    /**
     * Runs the user data import if needed and sets up the history list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any pending user data import is started before the engine is fetched and the history
        // table is created.
        ImportTask.importIfNeeded(this.getApplicationContext(), LaunchApplication.getProduct(), ((LaunchApplication) getApplication()).getCurrentEngine().getDictionaries());

        dictionaryProvider = ((LaunchApplication) getApplication()).getEngine(this);

        setContentView(R.layout.history_activity);

        setTitle(R.string.shdd_history);

        emptyView = (TextView) findViewById(R.id.empty_msg);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        historyDb = new HistoryTable(this);

        // Only state from a recreated activity is kept here. onResume applies it once the adapter
        // exists.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("list_state");
        }

        AppSettings.getInstance().setupLogo(this);
    }

    final void updateEmptyState() {
        if (emptyView != null) {
            // Reads the row count from the table, so the table must be open; onResume calls this
            // after open().
            emptyView.setVisibility((historyDb.count() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the whole history and tells the user about it
     */
    static void clearHistory(HistoryActivity activity) {
        // Empties the stored history table, then shows a confirmation toast.
        activity.historyDb.clear();
        AppHelper.showToast(activity, activity.getString(R.string.shdd_history_clear));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes on the result of any activity started from here, unchanged, as this screen's own
        // result.
        setResult(resultCode, data);
    }

    /**
     * Opens item chosen by click
     * @param parent the AdapterView where the click happened
     * @param view the view within the AdapterView that was clicked
     * @param position the position of the view in the list
     * @param id the row id of the item that was clicked
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, long id) {
        WordItem item = (WordItem) ((BaseAdapter) parent.getAdapter()).getItem(position);

        // In the demo version, an item with order -1 and no search result is ignored. Outside the
        // demo, every tapped item opens.
        if (item.getOrder() == -1 && !item.hasSearchResult() && LaunchApplication.isDemoVersion())
            return;

        AppHelper.openTranslation(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Captured before the adapter is closed and detached, while the list still shows its rows.
        // An empty list stores null.
        listState = listView.getCount() > 0 ? listView.onSaveInstanceState() : null;

        findViewById(R.id.progress).setVisibility(View.GONE);

        if (adapter != null) {
            adapter.close();
        }

        // The adapter is closed first, then the table, and finally the adapter is removed, leaving
        // the list with nothing bound to the closed table.
        historyDb.close();

        listView.setAdapter(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opened before queryAll and count, which both read from it.
        historyDb.open();

        Dictionary dict = dictionaryProvider.getMainDictionary();
        // Points the main dictionary at the first dictionary list, and the adapter is built with
        // that dictionary.
        dict.setCurrentDictionary((Integer) dictionaryProvider.getDictionaries().getDictionaryLists().get(0));

        listView.setAdapter(adapter = new HistoryAdapter(this, dict, historyDb.queryAll(), AppHelper.isEngineReady()));

        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        updateEmptyState();

        // The clear button is only ever made visible here, when rows exist; otherwise it keeps the
        // visibility the layout gives it.
        if (historyDb.count() > 0) {
            findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
            findViewById(R.id.clear_button).setOnClickListener(new HistoryClearListener(this));
        }

        // Restoration is applied once and then dropped. Any exception from mismatched state is
        // ignored, so the screen still opens.
        if (listState != null) {
            try {
                listView.onRestoreInstanceState(listState);
            } catch (Exception e) {
            }

            listState = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty list, matching what onPause does.
        if (listView.getCount() > 0)
            outState.putParcelable("list_state", listView.onSaveInstanceState());
    }
}
