/*
 * Shows a piece of text with chosen words made into tappable links, plus a translation panel.
 * onCreate reads the text and word list from the intent, builds a copy in which each word is
 * enlarged and linked, and looks up the first word. lookupWord either has the engine refresh that
 * word, whose article arrives in onArticleLoaded, or offers a choice when the word has several
 * base forms. The engine must be ready and the base unchanged; otherwise the activity finishes,
 * both on creation and on each resume.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.morphology.MorphForm;
import com.evrivo.translation.ProgressHandler;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;

public class TranslateStrActivity extends TranslateProgressActivity {

    private AlertDialog alertDialog;

    WordLookupController engine;

    Dictionary dictionary;

    String currentWord;

    String baseForm;

    String extraText;

    SpannableStringBuilder highlightedText;

    /**
     * Holds the orange background span. It is set on the first styled occurrence only and cleared
     * through clearHighlightSpan.
     */
    Object highlightSpan;

    private WebView translateWebView;

    TextView textView;

    ViewGroup translateLauncher;

    private ArrayList<String> words;

    /**
     * Holds the words for which a base-form chooser was shown. openFullTranslation uses it to
     * decide whether to open baseForm instead of the word.
     */
    ArrayList<String> addedWords;

    private Handler handler;

    /**
     * Holds the base name seen at the last successful init. A different current name on resume
     * closes the activity.
     */
    private String lastBaseName;

    private String searchString;

    /**
     * Holds the dictionary list index from the list extra, -1 when absent. It is applied to the
     * dictionary before each lookup.
     */
    private int listIndex;

    /**
     * Finds the next occurrence of word at or after lastIndexStart that stands alone, with a
     * delimiter or a text edge on both sides, and styles it. It returns the index just past the
     * match, or -1 when none remains. For cat in "concat cat.", the match at 3 is rejected because
     * n precedes it. The search resumes at 6, the match at 7 is accepted, and 10 is returned.
     */
    private int highlightNextOccurrence(String word, String origText, int lastIndexStart, SpannableStringBuilder highlightedText)
    {
        int indexFound;
        int wordLength;
        // searching "word" in the original text
        while(true)
        {
            indexFound = origText.indexOf(word, lastIndexStart);
            wordLength = word.length();

            if(indexFound == -1)
            {
                return indexFound;
            }
            // now, check if there is a delimiters on the left/right of the
            // word (if any)
            boolean isSeparate = indexFound > 0 ? " .,!?;:()~/[]<>\n"
                    .indexOf(origText.charAt(indexFound - 1)) != -1 : true;
            if(indexFound + wordLength < origText.length())
            {
                isSeparate = isSeparate
                        && " .,!?;:()~/[]<>\n".indexOf(origText
                        .charAt(indexFound + wordLength)) != -1;
            }
            // looking only for separate entries
            if(isSeparate)
            {
                break;
            }

            lastIndexStart = indexFound + wordLength;
        }

        final int indexStart = indexFound;
        final int indexEnd = indexFound + word.length();

        // Only the first styled occurrence gets the background, since the span field stays set
        // until clearHighlightSpan.
        if(highlightSpan == null)
        {
            highlightSpan = new BackgroundColorSpan(
                    Color.rgb(0xFF, 0x92, 0x00));
            highlightedText.setSpan(highlightSpan, indexStart, indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        highlightedText.setSpan(new TextAppearanceSpan(TranslateStrActivity.this,
                        android.R.style.TextAppearance_Large), indexStart,
                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link span makes the word tappable; the LinkMovementMethod set in initViews delivers
        // the taps.
        highlightedText.setSpan(new TranslateStrLinkSpan(TranslateStrActivity.this, word), indexStart,
                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        lastIndexStart = indexFound + wordLength;
        return lastIndexStart;
    }

    /**
     * Words are searched in list order, each search starting after the previous match, so they are
     * expected in the order they appear in the text. A word that is not found returns -1, and the
     * next word's search then starts from the beginning, because indexOf treats a negative start
     * as 0.
     */
    private SpannableStringBuilder highlightWords(String origText, ArrayList<String> words) {
        SpannableStringBuilder highlightedText = new SpannableStringBuilder();
        highlightedText.append(origText);
        int lastIndexStart = 0;

        for(String word : words) {
            lastIndexStart = highlightNextOccurrence(word,origText,lastIndexStart,highlightedText);
        }
        return highlightedText;
    }

    /**
     * Binds to the engine and finishes the activity when the engine is not ready or the loaded
     * base changed since the previous call. It returns false in that case so onCreate can stop
     * early.
     */
    private boolean initFromIntent() {
        engine = ((LaunchApplication)getApplicationContext()).getEngine(this);

        if (engine.isReady()) {
            if (lastBaseName != null && !lastBaseName.equals(LaunchApplication.getBaseName()))
            {
                finish();
                return false;
            }
        } else {
            finish();
            return false;
        }

        listIndex = getIntent().getIntExtra("list", -1);
        dictionary = engine.getCurrentDictionary();
        selectListItem();
        lastBaseName = LaunchApplication.getBaseName();
        return true;
    }

    final void selectListItem() {
        // This is applied before each lookup and before opening a translation, so both use the
        // list index from the intent.
        dictionary.setCurrentDictionary(listIndex);
    }

    final void clearHighlightSpan() {
        highlightSpan = null;
    }

    final void openFullTranslation() {
        // For a word that triggered the base-form chooser, the dictionary is queried with baseForm
        // and the last flag false. Otherwise the word itself is queried with the flag true.
        if (currentWord != null) {
            selectListItem();
            AppHelper.openTranslation(this, addedWords.contains(currentWord)
                    ? dictionary.getWordItem(baseForm, -1, false)
                    : dictionary.getWordItem(currentWord, -1, true));
        }
    }

    private void initViews() {
        setContentView(R.layout.translate_str_activity);

        AppHelper.setDictionaryLabel((TextView) findViewById(R.id.title), dictionary);

        textView = (TextView)findViewById(R.id.text);

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setText(highlightedText);

        textView.setOnTouchListener(new TextTouchListener(this));

        translateWebView = (WebView) findViewById(R.id.translate);

        translateLauncher = (ViewGroup) findViewById(R.id.translate_launcher);

        translateLauncher.setOnClickListener(new LauncherClickListener(this));

        translateWebView.setOnTouchListener(new WebTouchListener(this));
    }

    /**
     * Collects the distinct base forms of the current word that differ from it, ignoring case, and
     * match a single dictionary word. With two or more, a chooser dialog is shown and no refresh
     * happens here; otherwise the engine refreshes the word. For example, runs with base forms run
     * and runs keeps only run and goes straight to the refresh.
     */
    final void lookupWord() {
        selectListItem();
        engine.attachActivity(this);
        WordItem item = dictionary.getWordItem(currentWord, -1, false);

        if (AppHelper.isValidItem(item)) {
            try {
                // A failed search leaves the item without a result, which skips the base-form
                // check.
                item.setSearchResult(dictionary.searchWord(item.getForm()));
            } catch (Exception ignore) {}
            if (item.hasSearchResult() && item.getSearchResult().morphForms.length > 0)
            {
                ArrayList<String> baseForms = new ArrayList<String>();
                for (MorphForm form : item.getSearchResult().morphForms)
                {
                    String baseForm = form.baseForm;
                    if (!item.getForm().equalsIgnoreCase(baseForm) && AppHelper.isSingleWordMatch(dictionary, baseForm)
                            && !baseForms.contains(baseForm))
                    {
                        baseForms.add(baseForm);
                    }
                }
                if(baseForms.size() > 1) {
                    addedWords.add(currentWord);
                    CharSequence[] cs = new CharSequence[baseForms.size()];
                    for (int i = 0; i < cs.length; i++)
                    {
                        cs[i] = baseForms.get(i);
                    }
                    alertDialog = new AlertDialog.Builder(this)
                            .setItems(cs, new WordListClickListener(this, baseForms))
                            .setCancelable(true)
                            .setOnCancelListener(new DialogCancelListener(this))
                            .create();
                    alertDialog.show();
                    return;
                }
            }
        }

        engine.refreshWord(currentWord);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The OK result is set before initialization, so it stands even when the activity finishes
        // at once.
        setResult(Activity.RESULT_OK);

        if (!initFromIntent()) {
            return;
        }

        handler = new ProgressHandler(this);

        searchString = getIntent().getStringExtra("str");
        words = getIntent().getStringArrayListExtra("words");
        addedWords = new ArrayList<String>();
        currentWord = words.get(0);

        // Highlighting runs only here; configuration changes reuse the same styled text.
        highlightedText = highlightWords(searchString, words);

        initViews();
        lookupWord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This checks again on each resume that the engine is ready and the base is unchanged; a
        // false result has already finished the activity.
        initFromIntent();
    }

    @Override
    public final void onWordItemReceived(WordItem item) {

    }

    @Override
    public final void onArticleLoaded(String html) {
        translateWebView.loadDataWithBaseURL("evrivo:/translation", html,
                "text/html", "UTF-8", null);
        AppHelper.scheduleWebViewFix(translateWebView);
    }

    @Override
    public final Handler getProgressHandler() {
        return handler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open chooser is closed before the layout is rebuilt and the word looked up again,
        // which may show the chooser anew.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        initViews();
        lookupWord();
    }
}
