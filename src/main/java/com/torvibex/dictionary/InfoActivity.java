/*
 * Browses the dictionary's additional information lists, next to an about section holding an about
 * item and, when a mail app exists, a support mail row. listId selects the view: below zero,
 * additionalList shows one ActionItem per list; otherwise it shows the opened list's entries
 * through an AdditionalItemAdapter, while pathState tracks the nested path and per-level scroll.
 * Taps go through openItem, which records the scroll and descends, and back presses go up through
 * onBackPressed. Both end in refreshContent, which rebuilds the breadcrumb title, swaps the
 * adapter when the mode changes and schedules a scroll. onCreate only sets needsRefresh, so the
 * first refresh happens in onResume.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.PathTracker;
import com.evrivo.core.ScrollPosition;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.adapter.AdditionalItemAdapter;
import com.evrivo.core.adapter.MixedTypeAdapter;
import com.evrivo.core.listitem.AboutItem;
import com.evrivo.core.listitem.ActionItem;
import com.evrivo.core.listitem.RowItem;
import com.evrivo.core.listitem.SupportMailItem;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the additional lists of the dictionary together with the about items.
 */
public class InfoActivity extends ThemeActivity implements AdapterView.OnItemClickListener {

    /**
     * Index of the opened additional list. -1 means the overview of all lists is shown, or that
     * there are no lists.
     */
    private int listId;
    ListView additionalList;
    private ListView aboutList;
    private boolean hasItems;
    private String title;
    private boolean multipleItems;
    /**
     * Set in onCreate and after a result for request 201. onResume does one refreshContent and
     * then clears it.
     */
    private boolean needsRefresh;
    private WordItem selectedItem;
    /**
     * Tracks the nested position inside the opened list. It is null whenever listId is below zero,
     * so every use is guarded by a listId check.
     */
    private PathTracker pathState;
    private WordLookupController dictionaryProvider;
    /**
     * May be missing from the layout chosen by AppSettings, so every use checks for null.
     */
    private TextView secondTitle;

    /**
     * Sets content view and initialize all parameters
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppSettings.getInstance().getLayoutId());

        dictionaryProvider = ((LaunchApplication) getApplicationContext()).getCurrentEngine();

        // Without a ready engine, the activity finishes before any view or list field is set.
        if (!dictionaryProvider.isReady()) {
            finish();
        } else {
            additionalList = (ListView) findViewById(R.id.additional_list);
            aboutList = (ListView) findViewById(R.id.about_list);
            secondTitle = (TextView) findViewById(R.id.second_title);

            additionalList.setOnItemClickListener(this);
            aboutList.setOnItemClickListener(this);

            title = getIntent().getStringExtra("title");

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.shdd_info);
            }

            if (title != null) {
                setTitle(title);
            }

            needsRefresh = true;

            List<Integer> path = dictionaryProvider.getDictionaries().getAdditionalInfoLists();

            if (path != null) {
                hasItems = !path.isEmpty();
                multipleItems = path.size() > 1;

                int count = path.size();

                // Example: lists [7] give listId 7, so that list opens directly; [3, 5] or [] give
                // -1, the overview.
                if (count == 0 || count > 1) {
                    listId = -1;
                } else if (count == 1){
                    listId = path.get(0);
                }
            } else {
                multipleItems = false;
                hasItems = false;
                listId = -1;
            }

            // Builds a fresh path tracker for the single list, or leaves pathState null when
            // listId is -1.
            setPathList(null);
        }

        AppSettings.getInstance().setupLogo(this);
    }

    /**
     * Opens current selected item
     * @param parent the AdapterView where the click happened
     * @param view the view within the AdapterView that was clicked
     * @param position the position of the view in the list
     * @param id the row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Adapter listModel = parent.getAdapter();

        if (listModel instanceof AdditionalItemAdapter) {
            AdditionalItemAdapter model = (AdditionalItemAdapter) listModel;

            selectedItem = (WordItem) model.getItem(position);

            // Entries with a sublevel descend through openItem; leaf entries are deactivated and
            // opened as a translation.
            if (dictionaryProvider.getCurrentDictionary().hasHierarchy(position)) {
                openItem(position);
            } else {
                selectedItem.deactivate();
                AppHelper.openTranslation(this, selectedItem);
            }
        } else if (listModel instanceof MixedTypeAdapter) {
            RowItem item = (RowItem) ((MixedTypeAdapter) listModel).getItem(position);

            // List rows (ActionItem) open their list through openItem, where the position indexes
            // getAdditionalInfoLists. The support mail row and the about item launch themselves.
            if (item instanceof ActionItem && !(item instanceof SupportMailItem)) {
                openItem(position);
            } else {
                item.launch();
            }
        }
    }

    /**
     * Sets new list for display
     * @param position position of the item to open
     */
    private void openItem(int position) {
        int saveIndex = additionalList.getFirstVisiblePosition();

        View child = additionalList.getChildAt(0);
        // Fraction of the first visible row scrolled off the top; for example, top -30 and height
        // 60 give 0.5. An empty list gives 0.
        float y = child != null ? (float) -child.getTop() / child.getHeight() : 0f;

        // From the overview, the tapped row selects the list. The overview's scroll is kept in
        // savedPosition so onBackPressed can return to the same spot.
        if (listId < 0) {
            List<Integer> dictionaries = dictionaryProvider.getDictionaries().getAdditionalInfoLists();
            listId = dictionaries.get(position);
            dictionaryProvider.getCurrentDictionary().setCurrentDictionary(listId);
            setPathList(null);
            savedPosition = new ScrollPosition(saveIndex, y);
        } else {

            // Inside a list, the chosen position and the current scroll go to pathState;
            // onBackPressed later reads them with peekScroll before pop.
            pathState.setScroll(position, new ScrollPosition(saveIndex, y));
        }

        // A newly opened level always starts scrolled to the top.
        refreshContent(null);
    }

    /**
     * Sets scroll position
     * @param referencePoint position in the list view
     * @param ySep offset of a top of the list view
     */
    private void scheduleScroll(int referencePoint, float ySep) {
        // Posted to the handler with a 3 ms delay instead of scrolling inline, so it runs after
        // refreshContent has returned and the adapter it set is in place.
        handler.postDelayed(new ListScrollTask(this, referencePoint, ySep), 3L);
    }

    /**
     * Refresh current list and scrolling list view at position chosen
     * @param position ScrollPosition instance with position value to scroll to
     */
    private void refreshContent(ScrollPosition position) {
        if (hasItems) {
            // The current path is saved before titles and adapters are rebuilt.
            savePathState();

            if (listId < 0) {
                showAboutView();
            } else {
                Dictionary current = dictionaryProvider.getCurrentDictionary();
                // The breadcrumb is computed on a separately created dictionary set to the same
                // list. pathState is pointed back at the current dictionary once the titles have
                // been read.
                Dictionary titleDictionary = dictionaryProvider.getDictionaries().createDictionary();
                titleDictionary.setCurrentDictionary(current.getCurrentIndex());
                pathState.init(titleDictionary);
                ArrayList<String> titles = pathState.getTitles();

                int n = titles.size();
                StringBuilder buffer = new StringBuilder();

                // Example: with several lists, list name L and titles A and B, the text is "L → A
                // → B". With one list and no titles the text is empty, so the about view shows
                // instead.
                if (multipleItems) {
                    buffer.append(dictionaryProvider.getCurrentDictionary().getWordListInfo(listId).getLocalizedName(AppHelper.getCurrentLanguageCode(), 1));

                    if (n > 0) {
                        buffer.append(" \u2192 ");
                    }
                }

                for (int n1 = 0; n1 < n; ++n1) {
                    buffer.append(titles.get(n1));

                    if (n1 < n - 1)
                        buffer.append(" \u2192 ");
                }

                if (!TextUtils.isEmpty(buffer)) {
                    aboutList.setVisibility(ListView.GONE);

                    if (secondTitle != null) {
                        secondTitle.setText(buffer.toString());
                    }
                } else {
                    showAboutView();
                }

                pathState.init(current);
            }

            boolean changed = false;

            // A new adapter is made only when none is set or its type does not fit the mode
            // (AdditionalItemAdapter inside a list, MixedTypeAdapter in the overview). Otherwise
            // the existing adapter is only notified.
            BaseAdapter adapter = (BaseAdapter) additionalList.getAdapter();

            if (adapter == null) {
                changed = true;

                if (listId >= 0) {
                    adapter = createWordAdapter();
                } else {
                    adapter = createAboutAdapter();
                }
            } else if (listId >= 0 && adapter instanceof MixedTypeAdapter) {
                changed = true;
                adapter = createWordAdapter();
            } else if (listId < 0 && adapter instanceof AdditionalItemAdapter) {
                changed = true;
                adapter = createAboutAdapter();
            }

            if (changed) {
                additionalList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Null scrolls to the top; a given position restores a saved level or the overview.
            if (position == null) {
                scheduleScroll(0, 0f);
            } else {
                scheduleScroll(position.position, position.offset);
            }

        } else {
            showAboutView();
        }
    }

    /**
     * Sets new list
     * @param path list of identifiers of list to set for a user
     */
    private void setPathList(List<Integer> path) {

        // pathState exists only while a list is open. A given path restores that nesting;
        // otherwise the tracker starts at the list root.
        if (listId >= 0) {
            if (path != null) {
                pathState = new PathTracker(path);
            } else {
                pathState = new PathTracker();
            }

            Dictionary main = dictionaryProvider.getCurrentDictionary();
            main.setCurrentDictionary(listId);
            pathState.init(main);
        } else {
            pathState = null;
        }
    }

    /**
     * Displays information about dictionary
     */
    private void showAboutView() {
        aboutList.setVisibility(ListView.VISIBLE);
        List<RowItem> items = new ArrayList<RowItem>();
        items.add(new AboutItem(this));
        // The support row is added only when some activity can handle a mail intent.
        final boolean isMailingAvailable = !getPackageManager().queryIntentActivities(AppHelper.buildMailIntent("nobody@google.com", "", ""), 0).isEmpty();

        if (isMailingAvailable) {
            items.add(new SupportMailItem(this, getString(R.string.support_mail_item_title)));
        }

        MixedTypeAdapter adapter = new MixedTypeAdapter(items, getApplicationContext());

        aboutList.setAdapter(adapter);

        // The second title shows the open list's name, or the engine's name in the overview. With
        // no lists it is hidden.
        if (hasItems) {
            Dictionary dict = dictionaryProvider.getMainDictionary();
            String title;

            if (listId >= 0) {
                // This also moves the main dictionary to the open list.
                dict.setCurrentDictionary(listId);
                title = dict.getCurrentWordList().getLocalizedName(AppHelper.getCurrentLanguageCode(), 1);
            } else {
                title = dict.getEngineStats().getLocalizedName(AppHelper.getCurrentLanguageCode(), 2);
            }

            if (secondTitle != null) {
                secondTitle.setText(title);
            }
        } else {
            if (secondTitle != null) {
                secondTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guarded because pathState is null in the overview.
     */
    private void savePathState() {
        if (listId >= 0) {
            pathState.save();
        }
    }

    /**
     * User is pressed back button
     * <br>
     * Goes one level up in the current list; at the root of a list, returns to the list of all lists if there are several;
     * on the list of all lists, or at the root of the only list, leaves the screen
     */
    @Override
    public void onBackPressed() {
        if (listId >= 0) {
            // At the root of a list, back returns to the overview only when there are several
            // lists; at the root of the only list it leaves the screen.
            if (pathState.isRoot()) {
                if (multipleItems) {
                    listId = -1;

                    setPathList(null);
                    refreshContent(savedPosition);
                } else {
                    super.onBackPressed();
                }
            } else {
                // The scroll stored for the parent level is read before pop discards it.
                ScrollPosition position = pathState.peekScroll();
                pathState.pop();
                refreshContent(position);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Operator precedence groups this as listId < 0 || (root && single list). It is true in
     * exactly the cases where onBackPressed leaves the screen.
     */
    final boolean isAtRoot() {
        return listId < 0 || pathState.isRoot() && !multipleItems;
    }

    private BaseAdapter createWordAdapter() {
        Dictionary current = dictionaryProvider.getCurrentDictionary();
        AdditionalItemAdapter adapter = new AdditionalItemAdapter(this, current);
        // The adapter is given the index of the open list as its selected position.
        adapter.setSelectedPosition(listId);
        return adapter;
    }

    private BaseAdapter createAboutAdapter() {
        Dictionary dict = dictionaryProvider.getCurrentDictionary();
        List<RowItem> items = new ArrayList<RowItem>();

        List<Integer> indices = dictionaryProvider.getDictionaries().getAdditionalInfoLists();

        // One row per list, in the order of getAdditionalInfoLists, so a row's position is the
        // index that openItem uses.
        for (Integer id : indices) {
            String title = dict.getWordListInfo(id.intValue()).getLocalizedName(AppHelper.getCurrentLanguageCode(), 1);
            items.add(new ActionItem(this, title));
        }

        return new MixedTypeAdapter(items, getApplicationContext());
    }

    /**
     *  This is used to pass scroll position
     * @see InfoActivity
     */
    private ScrollPosition savedPosition = new ScrollPosition();
    /**
     * Created along with the activity; scheduleScroll posts its scroll tasks here.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 4 for request 201, with data, changes state. The list index (kept as is
        // when the extra is missing) and the path are taken, and the view is rebuilt on the next
        // onResume.
        switch (requestCode) {
            case 201:
                switch (resultCode) {
                    case 4:

                        if (data != null) {
                            listId = data.getIntExtra("listId", listId);
                            List<Integer> path = data.getIntegerArrayListExtra("path");

                            setPathList(path);
                            needsRefresh = true;
                        }

                        break;
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume, the current dictionary is pointed back at the open list before the path
        // is saved.
        if (listId >= 0) {
            dictionaryProvider.getCurrentDictionary().setCurrentDictionary(listId);
            savePathState();
        }

        if (needsRefresh) {
            refreshContent(null);

            needsRefresh = false;
        }
    }
}
