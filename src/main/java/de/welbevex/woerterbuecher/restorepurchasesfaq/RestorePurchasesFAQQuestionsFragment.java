/*
 * Lists three restore-purchase questions and keeps each answer in a map keyed by its question
 * text. The answers are built from string resources in onViewCreated; the first two are formatted
 * with the URI-encoded app name and version plus support info. Tapping a row calls showAnswer,
 * which fills an answer fragment found in the same layout or, if there is none, launches
 * RestorePurchasesFAQAnswerActivity with the texts as extras.
 */
package de.welbevex.woerterbuecher.restorepurchasesfaq;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrivo.core.AppHelper;

import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestorePurchasesFAQQuestionsFragment extends ListFragment {

    /**
     * questions feeds the adapter in display order; answers maps each question string to its
     * answer, so two equal question texts would share one entry.
     */
    private List questions;
    private Map answers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inContainer,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mrestore_purchases_faq_questions_view, inContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Build lists of questions and answers
        questions = new ArrayList<>(3);
        answers = new HashMap<>(3);

        final String q1, q2, q3, a1, a2, a3;
        Resources resources = getResources();

        {
            // Uri.encode percent-encodes the text, so a name "Dict" with version "1.2" becomes
            // "Dict%2C%201.2" before it is formatted into the answer bodies.
            final String appVersion = Uri.encode(CatalogManager.getInstance().getName() + ", "
                    + BillingProducts.getAppVersionName(getActivity()));

            final String encodedSupportInfo = Uri.encode(AppHelper.buildSupportInfo(getActivity()));

            q1 = resources.getString(R.string.restore_purchase_inapp_title);
            a1 = resources.getString(R.string.restore_purchase_inapp_body,
                    appVersion, encodedSupportInfo);

            q2 = resources.getString(R.string.restore_purchase_standalone_title);
            a2 = resources.getString(R.string.restore_purchase_standalone_body,
                    appVersion, encodedSupportInfo);
        }

        q3 = resources.getString(R.string.restore_purchase_regcode_title);
        // The third answer takes the enter_serial string as its only format argument, not the app
        // version or support info.
        a3 = resources.getString(R.string.restore_purchase_regcode_body,
                resources.getString(R.string.enter_serial));

        // Add to the collections.
        questions.add(q1);
        answers.put(q1, a1);

        questions.add(q2);
        answers.put(q2, a2);

        questions.add(q3);
        answers.put(q3, a3);

        ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.mrestore_purchases_faq_questions_item, R.id.question, questions);
        setListAdapter(adapter);
    }

    public final void showAnswer(int inPosition, boolean inStartAnswerActivityIfNeeded) {
        // The question is read back from the adapter by position, so position 0 is q1; the answer
        // lookup then relies on the map key matching that text exactly.
        String question = (String) getListAdapter().getItem(inPosition);
        String answer = (String) answers.get(question);

        RestorePurchasesFAQAnswerFragment answerFragment = (RestorePurchasesFAQAnswerFragment)
                getFragmentManager().findFragmentById(R.id.faq_answer_fragment);

        // isInLayout is true only for a fragment declared in the activity's layout, which
        // separates a side-by-side layout from a list shown alone.
        if (answerFragment != null && answerFragment.isInLayout()) {
            // Reuse the activity's detail frame.
            answerFragment.setQuestionAndAnswer(question, answer);
        } else {
            // Start a new activity.
            if (inStartAnswerActivityIfNeeded) {
                // Reached only when the flag is true; with false and no answer pane, showAnswer
                // does nothing.
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        RestorePurchasesFAQAnswerActivity.class);
                intent.putExtra("question", question);
                intent.putExtra("answer", answer);

                startActivity(intent);
            }
        }
    }

    @Override
    public void onListItemClick(final ListView inListView, View view, int inPosition, long inId) {
        showAnswer(inPosition, true);
    }

    @Override
    public ListView getListView() {
        // The list is the one ListFragment binds, under the default list id.
        return (ListView) getView().findViewById(android.R.id.list);
    }

}
