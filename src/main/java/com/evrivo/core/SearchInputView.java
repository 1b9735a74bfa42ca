/*
 * Wraps the layout's input EditText, giving it the app font and a touch listener, and attaches
 * text watchers and an editor-action callback through adapters.
 */
package com.evrivo.core;

import android.app.Activity;
import android.text.TextWatcher;
import android.widget.EditText;

import de.welbevex.woerterbuecher.R;

public final class SearchInputView {
    Activity activity;
    private EditText editText;

    public SearchInputView(Activity activity) {
        this.activity = activity;
        this.editText = (EditText) this.activity.findViewById(R.id.input);
        this.editText.setTypeface(AppHelper.getFontTypeface(this.activity));
        // The 40 dp radius is converted to pixels, so at density 2.0 it is 80 px, truncated to an
        // int below.
        float touchRadius = 40.0f * this.activity.getResources().getDisplayMetrics().density;
        this.editText.setOnTouchListener(new InputTouchListener(this, (int) touchRadius));
    }

    public final EditText getEditText() {
        return this.editText;
    }

    public final void addTextWatcher(TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public final void setEditorActionListener(InputActionCallback listener) {
        this.editText.setOnEditorActionListener(new EditorActionAdapter(this, listener));
    }
}
