package com.evrivo.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A tap that ends within the touch radius of the field's right edge, where its clear icon (the
 * right compound drawable) is, clears the field.
 */
final class InputTouchListener implements View.OnTouchListener {
    final SearchInputView view;
    final int touchRadius;

    InputTouchListener(SearchInputView view, int touchRadius) {
        this.view = view;
        this.touchRadius = touchRadius;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText editText = view.getEditText();
        // Acts only on ACTION_UP, with text present and a right drawable (index 2 of
        // getCompoundDrawables).
        if (event.getAction() == MotionEvent.ACTION_UP && editText.length() > 0
                && editText.getCompoundDrawables()[2] != null
                && event.getX() >= v.getWidth() - touchRadius) {
            editText.setText("");
            // Returning true means the field's own touch handling does not get this up event.
            return true;
        }
        return false;
    }
}
