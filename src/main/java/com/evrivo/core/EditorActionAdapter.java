/*
 * Forwards editor actions from the text field to an InputActionCallback, together with the
 * SearchInputView the field belongs to.
 */
package com.evrivo.core;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionAdapter implements TextView.OnEditorActionListener {
    final SearchInputView view;
    final InputActionCallback callback;

    EditorActionAdapter(SearchInputView view, InputActionCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // With no callback the action is not consumed, so the text view handles it the default
        // way.
        return callback != null && callback.onInputAction(view, actionId);
    }
}
