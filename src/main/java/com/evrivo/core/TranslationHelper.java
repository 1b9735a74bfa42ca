/*
 * Turns a free string into dictionary words to translate and drives the screens around them.
 * findTranslationCandidates() tries the whole string as a headword, then the base forms from
 * morphological search, then each token. It returns the candidates together with flags in an info
 * map. Callers can show the list in a choice dialog, open a word card, or launch
 * TranslateStrActivity with it.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.torvibex.dictionary.TranslateStrActivity;
import com.evrivo.morphology.MorphForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class TranslationHelper {

    /**
     * Every list element is cast to CharSequence for the dialog items, and the choice listener
     * gets the same list to map a tapped index back to its value.
     */
    public static AlertDialog showChoiceDialog(final Activity parentActivity, final Dictionary dict, final ArrayList list) {
        CharSequence [] cs=new CharSequence[list.size()];
        for (int i=0;i<cs.length;i++) {
            cs[i]=(CharSequence)list.get(i);
        }
        AlertDialog alert;
        alert = new AlertDialog.Builder(parentActivity)
                .setItems(cs, new ChoiceListener(parentActivity,dict,list))
                .setOnCancelListener(new CancelListener())
                .create();
        alert.setOnDismissListener(new DismissListener());
        alert.show();
        return alert; 
    }

    public static TranslationCandidates findTranslationCandidates(final Dictionary dictionary, final String str) {
        ArrayList candidatesItems = new ArrayList();
        WordItem item = dictionary.getWordItem(str, -1, false);
        ArrayList<String> candidates = new ArrayList<String>();
        HashMap<String, Object> info = new HashMap<String, Object>();

        // A valid exact match yields the string itself as the only candidate and skips all other
        // steps; a null item yields an empty result.
        if (AppHelper.isValidItem(item)) {
            candidates.add(str);
        } else if (item != null) {
            try {
                item.setSearchResult(dictionary.searchWord(item.getForm()));
            } catch (Exception e) {
                Log.e("Evrivo", "StringToTranslationHelper::process item.setMorpho", e);
            }
            // Keeps base forms that differ from the item's form ignoring case and match one word;
            // the base-forms flag is set only when more than one is kept.
            if (item.hasSearchResult() && item.getSearchResult().morphForms.length > 0) {
                for (MorphForm baseForm : item.getSearchResult().morphForms) {
                    String form = baseForm.baseForm;
                    if (!item.getForm().equalsIgnoreCase(form)) {
                        if (AppHelper.isSingleWordMatch(dictionary,
                                baseForm.baseForm))
                            candidatesItems.add(form);
                    }
                }
                if (candidatesItems.size() > 0) {
                    candidates.addAll(candidatesItems);
                    if (candidatesItems.size() > 1) {
                        info.put("info_key_base_forms", true);
                    }
                }
            }

            // Token fallback runs only when no base form was kept. Each token is looked up with
            // the third argument false, then true. E.g. "big house." gives tokens "big" and
            // "house", so totalCount is 2 and any match sets the multiple-tokens flag.
            if (candidates.isEmpty()) {
                final StringTokenizer stringTokenizer = new StringTokenizer(str, " .,!?;:()~/[]<>\n");
                final int totalCount = stringTokenizer.countTokens();
                while (stringTokenizer.hasMoreTokens()) {
                    final String token = stringTokenizer.nextToken();
                    if (AppHelper.isValidItem(dictionary.getWordItem(token, -1, false))) {
                        candidatesItems.add(token);
                    } else {
                        if (AppHelper.isValidItem(dictionary.getWordItem(token, -1, true)))
                            candidatesItems.add(token);
                    }
                }
                if (candidatesItems.size() > 0 && totalCount > 1)
                    info.put("info_key_multiple_tokens", true);

                candidates.addAll(candidatesItems);
            }

        } 
        return new TranslationCandidates(candidates, info);
    }
    
    public static void showWordCard(Activity parentActivity, Dictionary dict, final String chosenValue){
         WordItem item = dict.getWordItem(chosenValue, -1, false);
         AppHelper.openTranslation(parentActivity, item);
    }

    /**
     * With getSelectedValue the activity starts for a result with request code 0. Both branches
     * pass the current list index, the string and the candidates.
     */
    public static void startTranslateStrActivity(Activity parentActivity, Dictionary dict, final String str, ArrayList candidates, boolean getSelectedValue) {
        if (getSelectedValue) {
            parentActivity.startActivityForResult(new Intent(parentActivity, TranslateStrActivity.class)
                              .putExtra("list", dict.getCurrentIndex())
                              .putExtra( "str", str )
                              .putExtra( "words", candidates),0);
        } else {
            parentActivity.startActivity(new Intent(parentActivity, TranslateStrActivity.class)
                              .putExtra("list", dict.getCurrentIndex())
                              .putExtra( "str", str )
                              .putExtra( "words", candidates));
        }
    }
}
