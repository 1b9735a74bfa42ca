/*
 * Holds the activity, dictionary and word list of a choice dialog, so that a tap can open the
 * matching word card.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Opens the word card for the word picked in the choice dialog.
 */
final class ChoiceListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Dictionary dictionary;
    final ArrayList list;

    ChoiceListener(Activity activity, Dictionary dictionary, ArrayList list) {
        this.activity = activity;
        this.dictionary = dictionary;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so the list must hold the entries in the dialog's
        // order; toString gives the word text.
        TranslationHelper.showWordCard(activity, dictionary, list.get(which).toString());
    }
}
