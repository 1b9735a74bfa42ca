/*
 * Settings screen built from R.xml.preferences that adjusts its entries to what is installed: the
 * pen reader group only when AppHelper reports that dictionary, the theme entry depending on
 * AppHelper.hasStandardTheme, and the components group only while some sound content is missing. A
 * ContentObserver on changeDataUri is kept for the activity's lifetime, and a download receiver
 * may be registered by DownloadClickListener and is released in onDestroy. The theme and
 * components state are re-applied in onResume so returning from other screens shows current
 * values.
 */
package com.evrivo.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.PenReaderInApp.PenReaderSettings;
import com.torvibex.dictionary.Start;
import com.evrivo.core.AppHelper;
import com.evrivo.core.ThemeHelper;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.loadbase.ContentType;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Shared notification URI: PreferenceThemeDialog notifies it after a theme change, and this
     * activity's observer listens on it.
     */
    public static Uri changeDataUri = Uri.parse("content://changeData");
    /**
     * Registered only when DownloadClickListener runs; DownloadCompleteReceiver calls back into
     * updateComponentsPref.
     */
    BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    private Bundle settingsBundle;
    private ChangeDataObserver changeDataObserver;

    /**
     * ANDs isInstalled over every SOUND entry in the catalog; with entries A installed and B not,
     * hasSoundData ends false and the download click handler is attached. An empty SOUND list
     * leaves it true, so the components category is removed.
     */
    final void updateComponentsPref() {
        boolean hasSoundData = true;
        DownloadCatalog ctlg = DownloadCatalog.getInstance(this);
        List<CatalogEntry> componentListeners = (List<CatalogEntry>) ctlg.filter(ContentType.SOUND);
        for (CatalogEntry listener : componentListeners) {
            boolean hasSound = listener.isInstalled(this);
            hasSoundData &= hasSound;
        }
        if (hasSoundData) {
            Preference pref = findPreference("components_cat");
            // The category may already be gone, since this runs from onCreate, onResume and the
            // download receiver.
            if (pref != null) {
                getPreferenceScreen().removePreference(pref);
            }
        } else {
            Preference pref = findPreference("components_pref");
            pref.setOnPreferenceClickListener(new DownloadClickListener(this));
        }
    }

    /**
     * Title reads as the settings theme title, a dash, then the current theme's localized name.
     */
    public static void updateThemeTitle(Preference preference, Context context) {
        String base = context.getString(R.string.settings_themes_title);
        String suffix = ThemeHelper.getCurrentTheme(context).getLocalizedName(context);
        String title = base + " - " + suffix;
        preference.setTitle(title);
    }

    /**
     * Keyboard counts as enabled when the key_keyboard preference has never been written.
     */
    public static boolean isKeyboardEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_keyboard", true);
    }

    final void applyTheme() {
        ThemeHelper.applyTheme(this, getWindow().getDecorView());
    }

    @Override
    public Resources getResources() {
        // Application resources are preferred once the application is attached; before that the
        // activity's own are used.
        return this.getApplication() == null ? super.getResources() : this.getApplication().getResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case 3:
                    case 4:
                        // Result codes 3 and 4 from request 10 restart the Start screen with force
                        // set and close Settings.
                        startActivity(new Intent(this, Start.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("force", true));
                        finish();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsBundle = AppHelper.getAppMetaData(this);
        setContentView(R.layout.preferences_layout);
        ViewGroup.LayoutParams params = getListView().getLayoutParams();
        // The list fills the layout height.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getListView().setLayoutParams(params);
        AppSettings.getInstance().setupLogo(this);

        if (findViewById(R.id.title) != null) {
            ((TextView) findViewById(R.id.title)).setText(R.string.shdd_menu_settings);
        } else {
            setTitle(R.string.shdd_menu_settings);
        }
        addPreferencesFromResource(R.xml.preferences);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing font settings screen instead of stacking
        // another.
        findPreference("key_font").setIntent(new Intent(this, FontSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (!AppHelper.hasPprsmDict(this)) {
            // Without the pen reader dictionary the whole penreader group is dropped; otherwise
            // its settings entry launches PenReaderSettings in a new task.
            getPreferenceScreen().removePreference(findPreference("penreader"));
        } else {
            findPreference("penreader_settings").setIntent(new Intent(this, PenReaderSettings.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        updateComponentsPref();
        PreferenceCategory category = (PreferenceCategory) findPreference("theme_cat");
        // key_theme is removed when AppHelper.hasStandardTheme is true, which is why onResume
        // checks it for null.
        if (AppHelper.hasStandardTheme()) {
            category.removePreference(category.findPreference("key_theme"));
        }
        // The observer is registered in onCreate and unregistered in onDestroy.
        changeDataObserver = new ChangeDataObserver(this, new Handler(), new ChangeDataCallback(this));
        getContentResolver().registerContentObserver(changeDataUri, false, changeDataObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(changeDataObserver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when the components entry was not clicked.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
        // Null when onCreate removed the entry; otherwise the title picks up a theme chosen
        // meanwhile.
        Preference pref = findPreference("key_theme");
        if (pref != null) {
            updateThemeTitle(pref, this);
        }
        updateComponentsPref();
    }
}
