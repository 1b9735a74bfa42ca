/*
 * Shows a single FAQ answer full-screen: it reads the question and answer from the launching
 * intent's extras and hands them to the answer fragment in its layout, with a centred spacer and
 * an up arrow that finishes the activity.
 */
package de.welbevex.woerterbuecher.restorepurchasesfaq;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.LayoutUtils;
import de.welbevex.woerterbuecher.R;

public class RestorePurchasesFAQAnswerActivity extends ActionBarActivity {

    private RestorePurchasesFAQAnswerFragment answerFragment;

    @Override
    protected void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);

        setContentView(R.layout.mrestore_purchases_faq_answer_activity);

        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        // Show the back arrow on the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set the title
        getSupportActionBar().setTitle(R.string.restore_purchase_faq_title);

        answerFragment = (RestorePurchasesFAQAnswerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.faq_answer_fragment);

        // The "question" and "answer" keys match the extras that
        // RestorePurchasesFAQQuestionsFragment.showAnswer puts on its intent; getExtras returns
        // null for an intent with no extras, so this activity expects to be started that way.
        Bundle extras = getIntent().getExtras();
        answerFragment.setQuestionAndAnswer(extras.getString("question"), extras.getString("answer"));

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

        // Reapplies the same centre weight so the spacers follow the new configuration.
        LayoutUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

}
