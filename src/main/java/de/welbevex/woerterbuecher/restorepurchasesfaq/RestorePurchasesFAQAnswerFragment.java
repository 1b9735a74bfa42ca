/*
 * Displays one question and its answer, both parsed as HTML, in the views of its inflated layout,
 * and makes the answer's links clickable.
 */
package de.welbevex.woerterbuecher.restorepurchasesfaq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

public class RestorePurchasesFAQAnswerFragment extends Fragment {

    /**
     * This allows to set the question and answer text programmatically.
     * @param inQuestionText Question text.
     * @param inAnswerText Answer text.
     */
    public final void setQuestionAndAnswer(String inQuestionText, String inAnswerText) {
        // getView is null until onCreateView has run, so this must be called only after the
        // fragment's view exists, as both FAQ activities and showAnswer do.
        TextView question = (TextView) getView().findViewById(R.id.question);
        question.setText(Html.fromHtml(inQuestionText));
        TextView answer = (TextView) getView().findViewById(R.id.answer);
        answer.setText(Html.fromHtml(inAnswerText));
        // Without LinkMovementMethod, links produced by Html.fromHtml would render but not respond
        // to taps.
        answer.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public View onCreateView(LayoutInflater inInflater, @Nullable ViewGroup inContainer, @Nullable Bundle inSavedInstanceState) {
        return inInflater.inflate(R.layout.mrestore_purchases_faq_answer_view, inContainer);
    }

}
