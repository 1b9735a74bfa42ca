package com.torvibex.dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.ClipboardHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.HostActivity;
import com.evrivo.core.PenReaderController;
import com.evrivo.core.ItemReadyListener;
import com.evrivo.core.SearchInputView;
import com.evrivo.core.WordCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.adapter.ItemViewHolder;
import com.evrivo.core.adapter.SingleWordAdapter;
import com.evrivo.core.search.SearchType;
import com.evrivo.quickaction.ActionListener;
import com.evrivo.quickaction.ActionRegistry;
import com.evrivo.quickaction.QuickActionController;
import com.evrivo.quickaction.actions.Action;
import com.evrivo.quickaction.actions.GooglesAction;
import com.evrivo.quickaction.actions.PenReaderAction;
import com.evrivo.quickaction.actions.VoiceSearchAction;
import com.evrivo.settings.SettingsActivity;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The word list: typing scrolls the list of the current direction to the word and highlights it,
 * a tap opens the article. The title picks another word list, the arrow switches the direction
 * and the quick-action button offers the other search modes and input methods.
 */
public class DictionaryActivity extends ThemeActivity implements AdapterView.OnItemClickListener,
        ItemReadyListener, PenReaderHost, HostActivity, ActionRegistry {

    /**
     * This is the order of the quick-action list, and getAvailableSearchTypes keeps it.
     */
    private static final SearchType[] SEARCH_TYPES = { SearchType.DEFAULT, SearchType.WILL_CARD,
            SearchType.FUZZY, SearchType.ANAGRAM, SearchType.FULL_TEXT, SearchType.VOICE,
            SearchType.GOOGLES, SearchType.PENREADER };

    WordLookupController engine;
    EditText searchField;
    ListView listView;
    /**
     * -1 while no row of the shown list has been opened. showList resets it.
     */
    int selectedPosition = -1;

    private TextView titleView;
    private QuickActionController quickActions;
    private PenReaderController penReader;
    private ActionListener actionListener;
    private final HashMap<SearchType, Action> actions = new HashMap<SearchType, Action>();
    private final List<WordCallback> wordCallbacks = new ArrayList<WordCallback>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = ((LaunchApplication) getApplication()).getEngine(this);
        // On this early return the fields below stay null, which is why onPause checks them.
        if (AppHelper.finishIfNotReady(this, engine)) {
            return;
        }
        setContentView(R.layout.dictionary_activity);
        com.evrivo.dictionary.AppSettings.getInstance().applyBackground(this, findViewById(R.id.dictionary_root), true);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(new ListChooserClickListener(this));
        findViewById(R.id.direction).setOnClickListener(new DirectionClickListener(this));

        SearchInputView input = new SearchInputView(this);
        searchField = input.getEditText();
        searchField.setOnEditorActionListener(new SearchEditorListener(this));

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setContentDescription("word_list");

        // Both callbacks run in this order for every non-blank word.
        wordCallbacks.add(new DictionarySelectionListener(this));
        wordCallbacks.add(new DictionaryAutoSelectListener(this));

        actions.put(SearchType.DEFAULT, new SearchTypeAction(this, SearchType.DEFAULT));
        actions.put(SearchType.WILL_CARD, new SearchTypeAction(this, SearchType.WILL_CARD));
        actions.put(SearchType.FUZZY, new SearchTypeAction(this, SearchType.FUZZY));
        actions.put(SearchType.ANAGRAM, new SearchTypeAction(this, SearchType.ANAGRAM));
        actions.put(SearchType.FULL_TEXT, new SearchTypeAction(this, SearchType.FULL_TEXT));
        actions.put(SearchType.VOICE, new VoiceSearchAction(this, engine));
        actions.put(SearchType.GOOGLES, new GooglesAction(this));
        actions.put(SearchType.PENREADER, new PenReaderAction(this, engine));

        // Needs titleView and listView, so it comes after they are set up.
        showList(getCurrentDictionary().getCurrentIndex());

        quickActions = new QuickActionController(this, (ImageButton) findViewById(R.id.quick_action), this);
        quickActions.setSearchType(SearchType.DEFAULT);
        quickActions.setup(true);
        // the quick action button's word goes with it
        View quickAction = findViewById(R.id.quick_action);
        ((View) quickAction.getParent()).setVisibility(quickAction.getVisibility());

        // The watcher is added once the list exists; the restored text then scrolls the list to it.
        input.addTextWatcher(new DictionaryTextWatcher(this));
        String word = AppSettings.getSearchWord();
        if (word != null && word.length() > 0) {
            searchField.setText(word);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume and attaches the engine itself. This call ties it
        // again on every return to the screen.
        engine.attachActivity(this);
        // Another screen may have moved the shared list cursor; the shown list is selected again.
        int index = AppSettings.getActiveListIndex();
        // -1 means no list has been saved yet.
        if (index != -1 && index != getCurrentDictionary().getCurrentIndex()) {
            selectItem(index, true);
        }
        // The keyboard entry of the settings: the search field opens with the keyboard or without.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (SettingsActivity.isKeyboardEnabled(this)) {
            searchField.requestFocus();
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        // Text copied in another app since the last visit is looked up and its translation shown.
        ClipboardHelper.checkClipboard(this, engine, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate stopped early. The untrimmed text is saved.
        if (searchField != null) {
            AppSettings.setSearchWord(searchField.getText().toString());
        }
        if (quickActions != null) {
            quickActions.dismiss();
        }
    }

    final Dictionary getCurrentDictionary() {
        return engine.getCurrentDictionary();
    }

    final SingleWordAdapter getWordListModel() {
        return (SingleWordAdapter) listView.getAdapter();
    }

    /** Binds the list to the word list listIndex and shows its name. */
    private void showList(int listIndex) {
        Dictionary dictionary = getCurrentDictionary();
        // The dictionary, the saved index and the adapter must all point to listIndex. onResume
        // compares against the saved index.
        dictionary.setCurrentDictionary(listIndex);
        AppSettings.setActiveListIndex(listIndex);
        WordGroup group = new WordGroup(null, dictionary.getDictionarySize(), listIndex, "");
        listView.setAdapter(new SearchResultAdapter(this, this, dictionary, group, false));
        selectedPosition = -1;
        AppHelper.setDictionaryLabel(titleView, dictionary);
    }

    /**
     * Shows the word list listIndex (another direction or list). When the user chose it, the
     * typed word is looked up in the new list at once; while typing the watcher does that.
     */
    final void selectItem(int listIndex, boolean searchAgain) {
        showList(listIndex);
        if (searchAgain) {
            // Passes the raw field text; updateSearch trims it.
            updateSearch(searchField.getText().toString());
        }
    }

    /** Scrolls the list to the typed word and highlights its best match. */
    final void updateSearch(String text) {
        // Saved untrimmed, so the field comes back exactly as typed.
        AppSettings.setSearchWord(text);
        String word = text.trim();
        // Blank input scrolls to the top and skips the callbacks.
        if (word.length() == 0) {
            listView.setSelection(0);
            return;
        }
        for (WordCallback callback : wordCallbacks) {
            callback.onWord(word);
        }
    }

    /** The next list of the dictionary: the other direction of a pair. */
    final void switchDirection() {
        List lists = engine.getDictionaries().getDictionaryLists();
        if (lists.size() < 2) {
            return;
        }
        // With lists [3, 5] and current list 5: 5 is at position 1, (1 + 1) % 2 = 0, so list 3
        // follows. A current list not in lists gives -1 and so the first list.
        int current = lists.indexOf(getCurrentDictionary().getCurrentIndex());
        selectItem((Integer) lists.get((current + 1) % lists.size()), true);
        // Input methods may depend on the language, so their availability is checked again.
        onTranslateDirectionChanged();
    }

    /** Lets the user pick one of the dictionary's word lists. */
    final void chooseList() {
        List lists = engine.getDictionaries().getDictionaryLists();
        Dictionary dictionary = getCurrentDictionary();
        int current = dictionary.getCurrentIndex();
        CharSequence[] names = new CharSequence[lists.size()];
        for (int i = 0; i < names.length; i++) {
            // Each list is made current just long enough to read its subtitle.
            dictionary.setCurrentDictionary((Integer) lists.get(i));
            names[i] = AppHelper.getDictionarySubtitle(dictionary);
        }
        // Restored before the dialog opens, so a dismissed dialog leaves the list as it was.
        dictionary.setCurrentDictionary(current);
        new AlertDialog.Builder(this)
                .setItems(names, new ListChoiceListener(this, lists))
                .create().show();
    }

    /** Starts the search screen for the typed text in the given mode. */
    final void startSearch(SearchType type) {
        // The mode is remembered even when no search starts.
        AppSettings.setSearchType(type);
        quickActions.setSearchType(type);
        // DEFAULT is this screen's own search, and blank text starts nothing.
        if (type != SearchType.DEFAULT && searchField.getText().toString().trim().length() > 0) {
            AppHelper.startSearch(this, searchField, type, getCurrentDictionary().getCurrentIndex());
        }
    }

    final boolean isSearchTypeAvailable(SearchType type) {
        switch (type) {
        case ANAGRAM:
            return com.evrivo.dictionary.AppSettings.getInstance().supportsAnagrams();
        case FULL_TEXT:
            return !engine.getDictionaries().getFullSearchTextLists().isEmpty();
        default:
            return true;
        }
    }

    /** The quick-action popup opens: the keyboard makes room for it. */
    public final void onQuickActionButtonClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordItem item = (WordItem) parent.getAdapter().getItem(position);
        // Invalid rows are ignored and leave selectedPosition unchanged.
        if (AppHelper.isValidItem(item)) {
            selectedPosition = position;
            AppHelper.openTranslation(this, item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        engine.attachActivity(this);
        switch (requestCode) {
        case 201:
            // Result 2: the engine found no article for the word.
            if (resultCode == 2) {
                AppHelper.showToast(this, getString(R.string.no_match));
            }
            break;
        case 206:
            // Voice search: the best recognised phrase goes into the search field.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && !results.isEmpty()) {
                    // setText runs the text watcher, which scrolls the list to the phrase.
                    searchField.setText(results.get(0));
                }
            }
            break;
        default:
            break;
        }
    }

    /** A row's sound is ready; the list is updated on the UI thread. */
    @Override
    public void onItemReady(ItemViewHolder holder, int position) {
        listView.post(new ItemUpdateRunnable(this, position, holder));
    }

    // HostActivity: the handwriting input writes into the search field.

    @Override
    public Dictionary getDictionary() {
        return getCurrentDictionary();
    }

    @Override
    public EditText getSearchEditText() {
        return searchField;
    }

    @Override
    public void handlePenTouch(MotionEvent event) {
        // Pen strokes reach the word list as ordinary touches.
        listView.dispatchTouchEvent(event);
    }

    @Override
    public void onTranslateDirectionChanged() {
        refresh();
    }

    // PenReaderHost

    @Override
    public void startPenReader() {
        if (penReader == null) {
            penReader = new PenReaderController(this);
            // The pen view is added to its container only here, when the controller is first
            // created.
            if (penReader.isPenReady()) {
                ((ViewGroup) findViewById(R.id.pen_container)).addView(penReader.getPenView());
            }
        }
        if (penReader.isPenReady()) {
            findViewById(R.id.pen_container).setVisibility(View.VISIBLE);
            penReader.getPenView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isPenReaderActive() {
        // False until the pen reader has been started.
        return penReader != null && penReader.isPenReady() && penReader.isPenVisible();
    }

    @Override
    public void stopPenReader() {
        // Does nothing unless the pen is shown.
        if (isPenReaderActive()) {
            penReader.hidePen();
            findViewById(R.id.pen_container).setVisibility(View.GONE);
        }
    }

    // ActionRegistry: the quick actions this screen offers.

    @Override
    public Action getAction(SearchType type) {
        // Null for a type without an action.
        return actions.get(type);
    }

    @Override
    public SearchType[] getSearchTypes() {
        return SEARCH_TYPES;
    }

    @Override
    public List getAvailableSearchTypes() {
        List<SearchType> available = new ArrayList<SearchType>();
        for (SearchType type : SEARCH_TYPES) {
            Action action = actions.get(type);
            // Types with no action or an unavailable one are left out.
            if (action != null && action.isAvailable()) {
                available.add(type);
            }
        }
        return available;
    }

    @Override
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /** Availability of the input methods may change (language, installed apps, downloads). */
    @Override
    public void refresh() {
        for (Action action : actions.values()) {
            action.isAvailable();
        }
    }
}
