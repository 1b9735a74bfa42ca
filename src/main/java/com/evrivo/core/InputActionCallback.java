package com.evrivo.core;

/**
 * Receives the editor actions (search, done...) of a SearchInputView.
 */
public interface InputActionCallback {
    /**
     * Return true when the action was handled, so the field's default handling is skipped.
     */
    boolean onInputAction(SearchInputView view, int actionId);
}
