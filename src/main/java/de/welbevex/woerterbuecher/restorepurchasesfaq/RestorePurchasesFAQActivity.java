/*
 * Hosts the restore-purchases FAQ: it picks a tablet or phone layout, sets spacer weights and an
 * action bar with an up arrow, then has the questions fragment select and show the first answer.
 * If the layout also holds an answer fragment, that answer appears beside the list; otherwise
 * nothing is shown until the user taps a question. The up arrow closes the screen.
 */
package de.welbevex.woerterbuecher.restorepurchasesfaq;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.LayoutUtils;
import de.welbevex.woerterbuecher.R;

public class RestorePurchasesFAQActivity extends ActionBarActivity {

    private RestorePurchasesFAQQuestionsFragment questionsFragment;

    @Override
    protected void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);

        setContentView(LayoutUtils.isTablet()
                ? R.layout.mrestore_purchases_faq_activity_tablet
                : R.layout.mrestore_purchases_faq_activity);

        LayoutUtils.applyLeftRightSpacer(this, LayoutUtils.isTablet()
                ? R.dimen.left_right_spacer_weight_twopanes
                : R.dimen.left_right_spacer_weight_center);

        // Show the back arrow on the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set the title
        getSupportActionBar().setTitle(R.string.restore_purchase_faq_title);

        // The fragment comes from the layout just set, and showAnswer reads the adapter filled in
        // its onViewCreated, so this lookup must follow setContentView.
        questionsFragment = (RestorePurchasesFAQQuestionsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.faq_questions_fragment);

        // Select and show the first answer
        questionsFragment.setSelection(0);
        // Passing false keeps a layout without an answer pane from launching the answer activity
        // as soon as the FAQ opens.
        questionsFragment.showAnswer(0, false);

        AppSettings.getInstance().setupActionBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutUtils.applyLeftRightSpacer(this, LayoutUtils.isTablet()
                ? R.dimen.left_right_spacer_weight_twopanes
                : R.dimen.left_right_spacer_weight_center);
    }

}
