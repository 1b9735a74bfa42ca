/*
 * Screen shown after restoring purchases, driven by a string list passed as the "updates" extra.
 * An empty list shows install instructions with a button to the store the app is set up for; a
 * non-empty list shows those entries in a list. Layout spacing is applied again on each
 * configuration change, and the Up button just finishes the activity.
 */
package de.welbevex.woerterbuecher;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.ExternalService;
import com.evrivo.dictionary.AppSettings;

import java.util.ArrayList;

public class RestoreMorePurchasesActivity
        extends ActionBarActivity {

    // region Data

    private static final String EXTRA_UPDATES = "updates";

    private ArrayList updates;

    // endregion

    // region Lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without the extra, the method returns before setContentView, leaving the activity with
        // no content and updates null.
        if (!getIntent().hasExtra(EXTRA_UPDATES)) {
            return;
        }

        updates = getIntent().getExtras().getStringArrayList(EXTRA_UPDATES);
        // The list's emptiness picks both the layout here and the branch below, so the ids looked
        // up must exist in the matching layout: text1 and button1 for install, list for update.
        setContentView(getLayoutInflater().inflate(updates.isEmpty() ? R.layout.mrestore_more_purchases_activity_install : R.layout.mrestore_more_purchases_activity_update, null));
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppSettings.getInstance().setupActionBar(this);

        if (updates.isEmpty()) {
            // Only the Google and Samsung stores are handled; any other store value throws
            // IllegalArgumentException.
            switch (ExternalService.store) {
                case GOOGLE:
                    ((TextView) findViewById(android.R.id.text1)).setText(R.string.restore_more_purchases_install_from_play_store);
                    ((Button) findViewById(android.R.id.button1)).setText(R.string.restore_more_purchases_open_google_play);
                    findViewById(android.R.id.button1).setOnClickListener(new OpenDownloadsListener(this));
                    break;
                case SAMSUNG:
                    ((TextView) findViewById(android.R.id.text1)).setText(R.string.restore_more_purchases_install_from_samsung_apps);
                    ((Button) findViewById(android.R.id.button1)).setText(R.string.restore_more_purchases_open_samsung_apps);
                    findViewById(android.R.id.button1).setOnClickListener(new OpenSamsungAppsListener(this));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            ((ListView) findViewById(android.R.id.list)).setAdapter(new RestoreItemAdapter(this, this, updates));
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    // endregion

    // region Navigation

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes this screen instead of starting a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // endregion
}//end of RestoreMorePurchasesActivity
