// Stand-in for the handwriting (PenReader) SDK's settings screen, which cannot be had here:
// an empty activity, so the settings entry opens.
package com.application.PenReaderInApp;

import android.app.Activity;

public class PenReaderSettings extends Activity {
}
