// Stand-in for the handwriting (PenReader) SDK's input callback interface, which cannot be
// had here: only the members that the project implements.
package com.input.PenNative;

import android.view.MotionEvent;

public interface IPenreaderInput {

	void callPenReaderSettings();

	void dispatchTouchEvent(MotionEvent motionEvent);

	String getLanguageIsoCode();

	PenReaderDictData getPenReaderDictData();

	int hasWord(String word);

	int hasWordsStartingWith(String prefix, boolean flag);

	void informListBegsEnd();

	void informPenReaderTranslateDirectionChanged();
}
