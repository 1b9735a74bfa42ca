package com.torvibex.dictionary;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.ThemeHelper;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.search.SearchType;
import com.evrivo.settings.SettingsActivity;

import de.welbevex.woerterbuecher.R;

/**
 * The dictionary's main screen: tabs for the word list, the history, the favourites and the info
 * lists.
 */
public class EvriVoTabActivity extends TabActivity {

    WordLookupController engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, while no views exist yet.
        ThemeHelper.setThemeStyle(this);
        super.onCreate(savedInstanceState);
        engine = ((LaunchApplication) getApplication()).getEngine(this);
        // With no engine ready this screen finishes and no tabs are built.
        if (AppHelper.finishIfNotReady(this, engine)) {
            return;
        }
        setTitle(Html.fromHtml(getString(R.string.app_name)));
        // Tab tags are fixed strings. Tab 0 is the word list, and it is selected first.
        TabHost tabHost = getTabHost();
        addTab(tabHost, "dictionary", getString(R.string.shdd_dictionary_tab), DictionaryActivity.class);
        addTab(tabHost, "history", getString(R.string.shdd_history), HistoryActivity.class);
        addTab(tabHost, "favorites", getString(R.string.shdd_favorites_title), FavoritesActivity.class);
        addTab(tabHost, "info", getString(R.string.shdd_info), InfoActivity.class);
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String tag, String label, Class<?> pane) {
        // Each tab runs its own activity, started from an intent.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, pane)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another product or a failed reload leaves no dictionaries: the start screen loads them.
        AppHelper.finishIfNotReady(this, ((LaunchApplication) getApplication()).getEngine(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_settings, 0, R.string.shdd_menu_settings);
        menu.add(0, R.id.menu_help, 0, R.string.shdd_menu_help);
        // Returning true makes the menu show with these two items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // The help page of all search modes, the one in use first.
        if (item.getItemId() == R.id.menu_help) {
            // Both extras carry SearchType enum names, so renaming a constant changes what the
            // help screen receives.
            startActivity(new Intent(this, HelpActivity.class).putExtra("type", SearchType.ALL_SEARCH.name())
                    .putExtra("selected_type", AppSettings.getSearchType().name()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Resources getResources() {
        // Before the application is attached, getApplication is null and the activity's own
        // resources are used.
        return getApplication() == null ? super.getResources() : getApplication().getResources();
    }
}
