/*
 * Shows the morphological forms of the current word in a ViewSwitcher that holds two web views.
 * onCreate gathers the distinct forms from the word's search result, picks a headword, wires arrow
 * buttons and a gesture listener, then setupViews loads the first page. formIndex 0 is an overview
 * page listing every form, and index k shows forms[k-1] alone; switchForm moves the index and
 * loads the page either into the visible view or into the hidden one before switching.
 * hasMorphologicalForms is a static check that needs no activity.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppLocale;
import com.evrivo.core.AppSettings;
import com.evrivo.core.Dictionary;
import com.evrivo.core.MorphologyState;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.morphology.MorphForm;
import com.evrivo.widget.FillingListener;
import com.evrivo.widget.SwitcherLayout;
import com.evrivo.wrappers.morphology.EngineWrapper;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class MorphoFormsActivity extends ThemeActivity {
	
	Dictionary dictionary;
	
	WordItem wordItem;
	String headword;
	String[] forms;
	
	ViewSwitcher switcher;
	
	int formIndex;
	
	HashMap formCache = new HashMap();
	private ImageView prevButton;
	private ImageView nextButton;
	private GestureDetector gestureDetector;
	private FillingListener fillingListener;

	private void setupViews() {
		// Two layouts are inflated because the ViewSwitcher alternates between two children; each
		// gets the same gesture detector, filling listener and background.
		for (int i = 0; i < 2; i++) {
			SwitcherLayout rl = (SwitcherLayout)getLayoutInflater().
			inflate(R.layout.theme_web_view, null);
			rl.setGestureDetector(gestureDetector);
			rl.setFillingListener(fillingListener);
			
			com.evrivo.dictionary.AppSettings.getInstance().applyBackground(this, rl, false);
			
			switcher.addView(rl, i, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			rl.findViewById(R.id.translate_web).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		}
		// The first page is loaded into the hidden child, then showNext brings it on screen.
		SwitcherLayout rl = (SwitcherLayout)switcher.getNextView();
		// do not use gesture detector if there's only one form
		rl.setGestureDetector(forms.length == 1 ? null : gestureDetector);
		WebView web = (WebView)rl.findViewById(R.id.translate_web);
		
		// Index 0 is the overview, so the page is built from all forms.
		web.loadDataWithBaseURL("file:///", new MorphoFormsTemplateBuilder(this).build(headword, forms),
				"text/html", "utf-8", null);
		
		updateArrows();
		
		switcher.showNext();
	}
	
	// Moves one form forward or back and shows it either in the current view or in the next one.
	static void switchForm(MorphoFormsActivity activity, int direction, boolean inCurrentView) {
		// Example with three forms: index 0 and NEXT gives 1 and shows forms[0]; index 1 and PREV
		// gives 0 and shows all forms again. Callers keep the index within 0 to forms.length.
		int index = activity.formIndex;
		activity.formIndex = (direction == PageDirection.NEXT ? 1 : -1) + index;
		WebView web;
		if (inCurrentView) {
			web = (WebView)activity.switcher.getCurrentView().findViewById(R.id.translate_web);
			activity.updateTitle();
			activity.updateArrows();
		} else {
			// The page goes into the hidden child; FormSwitchRunnable is posted 250 ms ahead and
			// showNext swaps the views.
			web = (WebView)((SwitcherLayout)activity.switcher.getNextView()).findViewById(R.id.translate_web);
			new Handler().postDelayed(new FormSwitchRunnable(activity), 250L);
			activity.switcher.showNext();
		}
		web.loadDataWithBaseURL("file:///",
				new MorphoFormsTemplateBuilder(activity).build(activity.headword,
						activity.formIndex == 0 ? activity.forms : new String[] {activity.forms[activity.formIndex - 1]}),
				"text/html", "utf-8", null);
	}
	
	public static boolean hasMorphologicalForms(Dictionary dictionary, WordItem wordItem) {
		boolean hasForms = false;
		// Returns false when there is no morphology slot or no search result. For Dutch, German
		// and Italian it always returns false. For other languages it returns true as soon as the
		// engine finds the word's form for any of the distinct forms; the HashSet drops duplicates
		// before searching.
		MorphologyState morphologyState = dictionary.getCurrentSlot();
		if ((morphologyState != null) && wordItem.hasSearchResult()) {
			EngineWrapper engine = morphologyState.getEngine();
			switch (AppLocale.fromLanguage(AppHelper.convertLanguageId(morphologyState.getEngine().getLanguage().getCode()))) {
			case Dutch:
			case German:
			case Italian:
				break;
			default:
				// search all forms in dictionary
				HashSet<String> localForms = new HashSet<String>();
				for (MorphForm morphForm : wordItem.getSearchResult().morphForms) {
					Collections.addAll(localForms, morphForm.forms);
				}
				for (String form : localForms) {
					if (!engine.search(
							AppHelper.wrapPronunciationSpans(wordItem.getForm(), false), form).isEmpty()) {
						hasForms = true;
						break;
					}
				}
				break;
			}

		}
		return hasForms;
	}
	
	final void updateTitle() {
		// The overview page keeps the generic title; a single-form page shows that form.
		if (formIndex == 0) {
			setTitle(R.string.shdd_morphoforms);
		} else {
			setTitle(forms[formIndex - 1]);
		}
	}
	
	final void updateArrows() {
		// With a single form the arrows are left untouched. Example with three forms: at index 0
		// only next shows, at index 3 only prev.
		if (forms.length != 1) {
			prevButton.setVisibility(formIndex > 0 ? View.VISIBLE : View.INVISIBLE);
			nextButton.setVisibility(formIndex < forms.length ? View.VISIBLE : View.INVISIBLE);
			// each arrow's word goes with it
			((View) prevButton.getParent()).setVisibility(prevButton.getVisibility());
			((View) nextButton.getParent()).setVisibility(nextButton.getVisibility());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wordItem = AppSettings.getCurrentWord();
		if (wordItem == null) {
			finish();
			return;
		}
		
		// The word's own form is used when there are several results or it already equals the
		// first base form, ignoring case; otherwise the first base form is used. This reads
		// morphForms[0], so the result must hold at least one entry.
		headword = (wordItem.getSearchResult().morphForms.length > 1)|| wordItem.getForm().equalsIgnoreCase(wordItem.getSearchResult().morphForms[0].baseForm) 
			? wordItem.getForm() : wordItem.getSearchResult().morphForms[0].baseForm;
		
		// Keeps each form once, in the order first seen.
		ArrayList arrayList = new ArrayList();
		for (MorphForm morphForm : wordItem.getSearchResult().morphForms) {
			for (String form : morphForm.forms) {
				if (!arrayList.contains(form)) arrayList.add(form);
			}
		}
		forms = new String[arrayList.size()];
		for (int i=0;i<forms.length;i++){
			forms[i] = (String)arrayList.get(i);
		}
		
		WordLookupController engine = ((LaunchApplication)getApplicationContext()).
		    getEngine(this);
		
		dictionary = engine.getDictionaryFor(wordItem);		
		// Finishing here happens before any content view is set.
		if (dictionary == null) {
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morphoforms_activity);
		setTitle(R.string.shdd_morphoforms);
		
		prevButton = (ImageView)findViewById(R.id.prev);
		prevButton.setOnClickListener(new PrevFormClickListener(this));
		
		nextButton = (ImageView)findViewById(R.id.next);
		nextButton.setOnClickListener(new NextFormClickListener(this));
		
		switcher = (ViewSwitcher)findViewById(R.id.switcher);
		
		gestureDetector = new GestureDetector(this, new FormsGestureListener(this));
		
		fillingListener = new MorphoPageListener(this);
		
		setupViews();
	}
}
