/*
 * Shows the about screen in an action-bar activity. The layout is inflated and side spacing
 * applied on create. The spacing is applied again on each handled configuration change, and the
 * home button closes the activity.
 */
package de.welbevex.woerterbuecher;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.evrivo.dictionary.AppSettings;

public class AboutActivity extends ActionBarActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied here because a configuration change handled by the activity does not recreate
        // it, so the spacing set in onCreate would otherwise stay as first applied.
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mabout = getLayoutInflater().inflate(R.layout.mabout_activity, null);
        setContentView(mabout);
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.main_menu_about);
        AppSettings.getInstance().setupActionBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Any item other than home goes to the superclass, and its answer is returned as
                // whether the item was handled.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
