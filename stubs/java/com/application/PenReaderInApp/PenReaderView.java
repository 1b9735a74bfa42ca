// Stand-in for the handwriting (PenReader) SDK's input view, a device recogniser that cannot
// be had here: a plain view that takes the host's text field and the input callback.
package com.application.PenReaderInApp;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.input.PenNative.IPenreaderInput;

public class PenReaderView extends View {

	private final IPenreaderInput input;
	private EditText editText;

	public PenReaderView(Activity activity, IPenreaderInput input, AttributeSet attrs, boolean showKeyboardButton,
			String apkPath, boolean showSpaceButton, int spaceIcon, int hideIcon) {
		super(activity, attrs);
		this.input = input;
	}

	public void setExternalEditText(EditText editText) {
		this.editText = editText;
	}
}
