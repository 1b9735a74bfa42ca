package com.evrivo.core;

import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An activity that can host the handwriting input: it has a dictionary and a search field.
 */
public interface HostActivity {
    Dictionary getDictionary();

    EditText getSearchEditText();

    /**
     * Called with the touch events of the handwriting pen.
     */
    void handlePenTouch(MotionEvent event);

    void onTranslateDirectionChanged();
}
