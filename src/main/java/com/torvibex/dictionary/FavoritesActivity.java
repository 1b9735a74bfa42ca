package com.torvibex.dictionary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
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
import com.evrivo.core.adapter.SortedHistoryAdapter;
import com.evrivo.core.search.FavoritesTable;
import com.evrivo.core.search.ImportTask;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

/**
 * This activity is used to display favorites items, to clear all or one of favorites item
 */

public class FavoritesActivity extends ThemeActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private HistoryAdapter adapter;
    FavoritesTable favoritesDb;
    private TextView emptyView;
    private Parcelable listState;
    private WordLookupController dictionaryProvider;
    private Spanned emptyMessage;

    /**
     * Runs the user data import if needed and sets up the favorites list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The import runs before the engine is fetched and before the list is built, so onResume
        // reads favorites that already include imported data.
        ImportTask.importIfNeeded(this.getApplicationContext(), LaunchApplication.getProduct(), ((LaunchApplication) getApplication()).getCurrentEngine().getDictionaries());

        dictionaryProvider = ((LaunchApplication) getApplication()).getEngine(this);

        setContentView(R.layout.favorites_activity);

        setTitle(R.string.shdd_favorites_title);

        emptyView = (TextView) findViewById(R.id.empty_msg);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        favoritesDb = new FavoritesTable(this);

        // The saved scroll state is only held here; onResume applies it once the adapter exists,
        // because restoring into an empty list has nothing to scroll.
        if (savedInstanceState != null)
            listState = savedInstanceState.getParcelable("list_state");

        AppSettings.getInstance().setupLogo(this);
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

        // In the demo version, an item with order -1 and no search result is ignored instead of
        // opened.
        if (item.getOrder() == -1 && !item.hasSearchResult() && LaunchApplication.isDemoVersion())
            return;

        // Linked items only call getMatches and never open a translation from here.
        if (item.isLinked()) {
            item.getMatches();
            return;
        } else {
            AppHelper.openTranslation(this, item);
        }
    }

    /**
     * Displays a clear item dialog if the user made a long click on an item
     * @param parent the AdapterView where the click happened
     * @param view the view within the AdapterView that was clicked
     * @param position the position of the view in the list
     * @param id the row id of the item that was clicked
     * @return the return value of the {@link AdapterView.OnItemLongClickListener#onItemLongClick(AdapterView, View, int, long) onItemLongClick} method of a {@link AdapterView.OnItemLongClickListener AdapterView.OnItemLongClickListener} object.
     */
    @Override
    public boolean onItemLongClick(final AdapterView parent, final View view, final int position, long id) {
        WordItem item = (WordItem) ((BaseAdapter) parent.getAdapter()).getItem(position);
        showClearDialog(false, item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The scroll state is kept only when the list has rows; an empty list leaves nothing for
        // onResume to restore.
        listState = listView.getCount() > 0 ? listView.onSaveInstanceState() : null;

        if (adapter != null) {
            adapter.close();
        }

        // The table is closed on every pause and reopened in onResume, so it must not be used
        // between those two calls.
        favoritesDb.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        favoritesDb.open();

        Dictionary dict = dictionaryProvider.getMainDictionary();
        // The main dictionary is switched to the first index before the adapter is built; an empty
        // index list throws here.
        dict.setCurrentDictionary((Integer) dictionaryProvider.getDictionaries().getDictionaryLists().get(0));

        listView.setAdapter(adapter = new SortedHistoryAdapter(this, dict, favoritesDb.queryAll(), AppHelper.isEngineReady()));

        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        updateEmptyState();

        // The clear button is only made visible here and never hidden again in this class.
        if (favoritesDb.count() > 0) {

            findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
            findViewById(R.id.clear_button).setOnClickListener(new ClearButtonListener(this));

        }

        if (listState != null) {
            try {
                // A failed restore is ignored so a stale state cannot stop the screen from
                // resuming.
                listView.onRestoreInstanceState(listState);
            } catch (Exception e) {
            }

            // The state is cleared so a later resume does not jump back to the same place.
            listState = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView.getCount() > 0)
            outState.putParcelable("list_state", listView.onSaveInstanceState());
    }

    final void updateEmptyState() {
        if (emptyView != null) {

            // The message is built once and cached; only its visibility follows the current count.
            if (emptyMessage == null)
                emptyMessage = AppHelper.buildFavoritesMessage(
                        getApplicationContext(), getResources().getColor(AppSettings.getInstance().getEmptyTextColorRes()));
            emptyView.setText(emptyMessage);
            emptyView.setVisibility((favoritesDb.count() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Asks whether all favorites should be cleared
     */
    static void showClearAllDialog(FavoritesActivity activity) {
        activity.showClearDialog(true, null);
    }

    /**
     * With all set to true, item is null; both buttons share one listener, which tells yes from
     * no.
     */
    final void showClearDialog(boolean all, final WordItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(all ? R.string.favorites_clear_dialog_title_all : R.string.favorites_clear_dialog_title_one);
        builder.setMessage(all ? R.string.favorites_clear_dialog_msg_all : R.string.favorites_clear_dialog_msg_one);

        DialogInterface.OnClickListener listener = new FavoriteDeleteListener(this, all, item);

        builder.setNegativeButton(R.string.no, listener);
        builder.setPositiveButton(R.string.yes, listener);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

}
