package com.torvibex.dictionary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationHelper;
import com.evrivo.core.WordLookupController;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;

/**
 * Receives text shared by another app (SEND text/plain) and looks it up: one word opens its
 * article, several base forms or words are offered for choice.
 */
public class ShareTranslateActivity extends ThemeActivity {

    Dictionary dictionary;
    String sharedText;
    ProgressDialog progressDialog;
    ArrayList candidates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared text may arrive before the dictionary was opened in this process: the last
        // product is loaded, and without one there is nothing to look the text up in.
        if (LaunchApplication.getProduct() == null) {
            finish();
            return;
        }
        // Preparing the engine may already finish this activity, so isFinishing is checked as
        // well.
        WordLookupController engine = ((LaunchApplication) getApplication()).prepareEngine(this);
        if (isFinishing() || AppHelper.finishIfNotReady(this, engine)) {
            return;
        }
        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Missing or whitespace-only text closes the screen without a message.
        if (TextUtils.isEmpty(sharedText) || TextUtils.isEmpty(sharedText.trim())) {
            finish();
            return;
        }
        sharedText = sharedText.trim();
        dictionary = engine.getCurrentDictionary();
        new ShareTranslateTask(this).execute();
    }

    final void closeProgress(ProgressDialog dialog) {
        // The dialog is dismissed only while it is showing and the activity is not finishing.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    final void showNothingFound() {
        AppHelper.showToast(this, getString(R.string.no_match));
        finish();
    }

    final void showBaseForms() {
        // The screen stays open under the choice dialog.
        TranslationHelper.showChoiceDialog(this, dictionary, candidates);
    }

    final void showTokens() {
        // With several tokens the text and its candidates go to the string screen, and this one
        // closes.
        TranslationHelper.startTranslateStrActivity(this, dictionary, sharedText, candidates, false);
        finish();
    }

    final void openResultActivity() {
        // Needs at least one candidate, and it must be a String.
        TranslationHelper.showWordCard(this, dictionary, (String) candidates.get(0));
        finish();
    }
}
