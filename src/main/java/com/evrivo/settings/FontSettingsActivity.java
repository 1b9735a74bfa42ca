/*
 * Lets the user tune two sizes with seek bars and previews each one live: a percentage font size
 * shown in a WebView sample page, and a text size applied to a TextView. Both are read from
 * default SharedPreferences in onCreate, with AppSettings offsets as fallbacks, and written back
 * in onPause together with AppSettings.setFontSize and setTextSize. Each bar holds its value minus
 * a fixed minimum, so every read and write shifts by that offset.
 */
package com.evrivo.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ThemeActivity;
import com.evrivo.core.AppSettings;

import de.welbevex.woerterbuecher.R;

public class FontSettingsActivity extends ThemeActivity implements SeekBar.OnSeekBarChangeListener {

    private WebView previewWebView;
    private TextView previewTextView;
    private SeekBar seekBar;
    private SeekBar textSizeSeekBar;
    private SharedPreferences prefs;
    private int fontSize;
    private int textSize;

    // html example
    private void showExample(int progress) {
        // Builds a sample page whose h1, p and PS rules all use progress as a percent font size;
        // progress 120 gives font-size: 120%. Colors come from string resources, and
        // -webkit-text-size-adjust: none stops the WebView from rescaling the text.
        StringBuilder html = new StringBuilder();
        html.append("<html><head><style>html{-webkit-text-size-adjust: none;}H1 {\n" +
                " font-size: ").append(progress).append("%;" +
                "color: ").append(getResources().getString(R.string.colorH)).append(";\n" +
                "}" +
                "P {\n" +
                " font-size: ").append(progress).append("%;" +
                "color: ").append(getResources().getString(R.string.colorP)).append(";\n" +
                "}" +
                "PS {\n" +
                " font-size: ").append(progress).append("%;" +
                "color: ").append(getResources().getString(R.string.colorPS)).append(";" +
                "font-style:italic;\n" +
                "}");

        html.append("</style></head>");
        html.append("<body>");
        html.append("<h1>").append(getResources().getString(R.string.settings_example_header)).append("</h1>");
        html.append("<p>").append(getResources().getString(R.string.settings_example_text)).append("</p>");
        html.append("<PS>").append(getResources().getString(R.string.settings_example_phonetic)).append("</PS>");
        html.append("</body></html>");
        // Uses the same base URL and MIME settings as TranslateImpl.loadHtml, so the sample is
        // loaded the same way real translations are.
        previewWebView.loadDataWithBaseURL("evrivo:/translation", html.toString(), "text/html", "UTF-8", null);
    }

    // text example
    private void showTextExample(int progress) {
        // TextView.setTextSize(float) takes scaled pixels, so progress here is a size in sp, not a
        // percent.
        previewTextView.setTextSize(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_font_layout);
        setTitle(R.string.settings_font_title);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        fontSize = prefs.getInt("font_size", com.evrivo.dictionary.AppSettings.getInstance().getPrimaryOffset());
        textSize = prefs.getInt("text_size", com.evrivo.dictionary.AppSettings.getInstance().getSecondaryOffset());
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Progress 0..220 maps to 50..270 percent; a stored 100 becomes progress 50, and onPause
        // adds the 50 back.
        seekBar.setMax(220); // 50 - min
        seekBar.setProgress(fontSize - 50);
        seekBar.setVisibility(View.VISIBLE);
        textSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_theme);
        // Progress 0..18 maps to text sizes 12..30; a stored 16 becomes progress 4.
        textSizeSeekBar.setMax(18); // 12 - min
        textSizeSeekBar.setProgress(textSize - 12);
        textSizeSeekBar.setVisibility(View.VISIBLE);
        previewWebView = (WebView) findViewById(R.id.webFontExample);
        previewTextView = (TextView) findViewById(R.id.text_theme);
        seekBar.setOnSeekBarChangeListener(this);
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        showExample(fontSize);
        showTextExample(textSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = prefs.edit();
        // Saved values come from the bar positions rather than the fields, so they reflect the
        // last drag; commit writes synchronously before AppSettings is updated.
        int curFontSize = seekBar.getProgress() + 50;
        editor.putInt("font_size", curFontSize);
        editor.commit();
        com.evrivo.core.AppSettings.setFontSize(curFontSize);
        editor = prefs.edit();
        int curTextSize = textSizeSeekBar.getProgress() + 12;
        editor.putInt("text_size", curTextSize);
        editor.commit();
        com.evrivo.core.AppSettings.setTextSize(curTextSize);
        // fontSize still holds the value read in onCreate, so only a font size change refreshes
        // the translation; a text size change alone does not.
        if (curFontSize != fontSize) {
            ((LaunchApplication) this.getApplicationContext()).getCurrentEngine().refreshTranslation();
        }
    }

// overrides =================================================================================================================================

    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
        // Both bars share this listener, so the view id picks the preview, and each case adds the
        // same minimum used in onCreate and onPause.
        switch (arg0.getId()) {
            case R.id.seekbar_theme:
                showTextExample(progress + 12);
                break;
            case R.id.seekbar:
                showExample(progress + 50);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }
}
