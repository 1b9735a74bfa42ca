package com.torvibex.dictionary;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.widget.TabHost;

import com.evrivo.core.AppHelper;
import com.evrivo.core.ThemeHelper;
import com.evrivo.core.WordLookupController;

import de.welbevex.woerterbuecher.R;

/**
 * The dictionary's main screen: tabs for the word list, the history, the favourites and the info
 * lists.
 */
public class EvriVoTabActivity extends TabActivity {

    WordLookupController engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setThemeStyle(this);
        super.onCreate(savedInstanceState);
        engine = ((LaunchApplication) getApplication()).getEngine(this);
        if (AppHelper.finishIfNotReady(this, engine)) {
            return;
        }
        setTitle(Html.fromHtml(getString(R.string.app_name)));
        TabHost tabHost = getTabHost();
        addTab(tabHost, "dictionary", getString(R.string.shdd_dictionary_tab), DictionaryActivity.class);
        addTab(tabHost, "history", getString(R.string.shdd_history), HistoryActivity.class);
        addTab(tabHost, "favorites", getString(R.string.shdd_favorites_title), FavoritesActivity.class);
        addTab(tabHost, "info", getString(R.string.shdd_info), InfoActivity.class);
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String tag, String label, Class<?> pane) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, pane)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another product or a failed reload leaves no dictionaries: the start screen loads them.
        AppHelper.finishIfNotReady(this, ((LaunchApplication) getApplication()).getEngine(this));
    }

    @Override
    public Resources getResources() {
        return getApplication() == null ? super.getResources() : getApplication().getResources();
    }
}
