/*
 * Builds a small HTML help page for one search mode or quick-input action, chosen by the "type"
 * intent extra, and loads it into a WebView. onCreate turns the extra into a SearchType and
 * finishes at once when it is missing or unknown. Otherwise it appends the shared style header,
 * one or more boxed help entries and the closing tags. appendItem and appendSmallItem embed each
 * icon as a base64 PNG data URI, so the page needs no external files. onCreate creates and loads
 * the WebView but does not attach it; showHelpView places a given WebView in a full-window linear
 * layout as the activity's content.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrivo.core.search.SearchType;
import com.evrivo.quickaction.actions.GooglesAction;
import com.evrivo.quickaction.actions.PenReaderAction;
import com.evrivo.quickaction.actions.VoiceSearchAction;
import com.evrivo.dictionary.AppSettings;
import com.evrivo.translation.ImageEncoder;

import de.welbevex.woerterbuecher.BaseFlags;
import de.welbevex.woerterbuecher.R;

/**
 * This activity is used to display a dialog box with help for the search modes and the quick actions.
 */
public class HelpActivity extends Activity {

    /**
     * Style and opening tags shared by every page. The static block fills it once, onCreate copies
     * it into each page body, and no shown code changes it afterwards.
     */
    private static final StringBuilder htmlHeader = new StringBuilder();

    static {
        htmlHeader.append("<html><head>\r\n" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />\r\n" +
                "<style type=\"text/css\">\r\n" +
                ".box {\r\n" +
                "  -webkit-border-radius: 10px;\r\n" +
                "  background-color:white;\r\n" +
                "  padding:10px;\r\n" +
                "  font-family:Arial;\r\n" +
                "}\r\n" +
                "body{ background-color:#e1e1e1;}" +
                "</style>\r\n" +
                "</head>\r\n" +
                "<body>\r\n");
    }

    /**
     * Puts the help page view into a layout and shows it.
     */
    static void showHelpView(HelpActivity activity, WebView view) {
        // The layout fills the whole window, while the web view inside keeps its content height.
        // The gravity is set on the same params object that was passed to addView.
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(view, params);
        params.gravity = Gravity.CENTER_VERTICAL;
        layout.setContentDescription("help_info");
        activity.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends one help box: a 44x30 icon floated left, decoded from the drawable resource and
     * inlined as a base64 PNG, followed by the raw title HTML.
     */
    private void appendItem(StringBuilder builder, String title, int iconId) {
        builder.append(
                "    <div class=\"box\"><img align=\"left\" width=\"44\" height=\"30\"   src=\"data:image/png;base64," +
                        ImageEncoder.encodeBitmap(BitmapFactory.decodeResource(getResources(), iconId)) + "\"/>" +
                        title + "</div>\r\n"
        );
    }

    /**
     * Smaller 30x30 variant used for quick actions. The title may contain the literal marker XXX,
     * which is replaced by a 16x16 inline icon.
     */
    private void appendSmallItem(StringBuilder builder, String title, int iconId) {
        builder.append(
                "    <div class=\"box\"><img align=\"left\" width=\"30\" height=\"30\"   src=\"data:image/png;base64," +
                        ImageEncoder.encodeBitmap(BitmapFactory.decodeResource(getResources(), iconId)) + "\"/>"
        );

        // For the pen reader entry, the inline marker shows the platform close/clear icon instead
        // of the pen reader icon. For voice and googles it repeats the action's own icon.
        if (iconId == R.drawable.ic_btn_penreader) {
            iconId = android.R.drawable.ic_menu_close_clear_cancel;
        }

        // String.replace swaps every occurrence of the marker. A title without the marker is
        // appended unchanged, although the icon is still decoded and encoded.
        title = title.replace("XXX", "<img width=\"16\" height=\"16\"   src=\"data:image/png;base64," +
                ImageEncoder.encodeBitmap(BitmapFactory.decodeResource(getResources(), iconId)) + "\"/>");

        builder.append(title).append("</div>\r\n");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which happens later in showHelpView; the platform
        // rejects window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String value = getIntent().getStringExtra("type");
        SearchType searchType = null;

        // A missing extra, or a name that matches no SearchType constant (valueOf throws), closes
        // the screen without showing anything.
        if (value != null) {
            try {
                searchType = SearchType.valueOf(value);
            } catch (Exception e) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        StringBuilder body = new StringBuilder();

        // StringBuilder.append(CharSequence) copies the header's current text, so the shared
        // static builder itself is not modified.
        body.append(htmlHeader);

        // Single modes add one box; ALL_SEARCH and ALL_INPUT combine several boxes.
        switch (searchType) {
            case DEFAULT:
                appendItem(body, getString(R.string.search_default_help), R.drawable.button_default_search_black);
                break;
            case WILL_CARD:
                appendItem(body, getString(R.string.search_will_card_help), R.drawable.button_wild_search_grey);
                break;
            case FUZZY:
                appendItem(body, getString(R.string.search_fuzzy_help), R.drawable.button_fuzzy_search_grey);
                break;
            case ANAGRAM:
                appendItem(body, getString(AppSettings.getInstance().getAnagramHelpId()), R.drawable.button_anagram_search_grey);
                break;
            case FULL_TEXT:
                appendItem(body, getString(AppSettings.getInstance().getFullTextHelpId()), R.drawable.button_fulltext_search_black);
                break;
            case VOICE:
                appendSmallItem(body, getString(R.string.qa_voice_help), R.drawable.ic_btn_speak);
                break;
            case GOOGLES:
                appendSmallItem(body, getString(R.string.qa_googles_help), R.drawable.ic_btn_googles);
                break;
            case PENREADER:
                appendSmallItem(body, getString(R.string.qa_penreader_help), R.drawable.ic_btn_penreader);
                break;
            case ALL_SEARCH:
                // Decides whether full-text help is left out: in the demo version by a product
                // flag, otherwise by whether the current engine has any full-text lists.
                boolean isEmpty = LaunchApplication.isDemoVersion()
                        ? !BaseFlags.isPromiseFtsInDemo(LaunchApplication.getProduct())
                        : ((LaunchApplication) getApplicationContext()).getCurrentEngine().getDictionaries().getFullSearchTextLists().isEmpty();

                // Without full text, only default search help opens the page. With full text, the
                // help for the mode in "selected_type" comes first and the other follows; for
                // example, FULL_TEXT gives full text, then default.
                if (isEmpty) {
                    appendItem(body, getString(R.string.search_default_help), R.drawable.button_default_search_black);
                    body.append("<BR>");
                } else {
                    SearchType type = SearchType.valueOf(getIntent().getStringExtra("selected_type"));
                    if (type == SearchType.DEFAULT) {
                        appendItem(body, getString(R.string.search_default_help), R.drawable.button_default_search_black);
                        body.append("<BR>");
                        appendItem(body, getString(AppSettings.getInstance().getFullTextHelpId()), R.drawable.button_fulltext_search_black);
                        body.append("<BR>");
                    } else {
                        appendItem(body, getString(AppSettings.getInstance().getFullTextHelpId()), R.drawable.button_fulltext_search_black);
                        body.append("<BR>");
                        appendItem(body, getString(R.string.search_default_help), R.drawable.button_default_search_black);
                        body.append("<BR>");
                    }
                }
                // Wildcard, fuzzy and anagram help always close the ALL_SEARCH page, in that
                // order, separated by line breaks.
                appendItem(body, getString(R.string.search_will_card_help), R.drawable.button_wild_search_grey);
                body.append("<BR>");
                appendItem(body, getString(R.string.search_fuzzy_help), R.drawable.button_fuzzy_search_grey);
                body.append("<BR>");
                appendItem(body, getString(AppSettings.getInstance().getAnagramHelpId()), R.drawable.button_anagram_search_grey);
                break;
            case ALL_INPUT:

                // ALL_INPUT shows a bold centered heading, then one box per quick action whose
                // static available flag is set. If no flag is set, only the heading remains.
                final String title = getString(R.string.qa_help_title);

                body.append("<div align=\"center\"><b>").append(title).append("</b></div>\r\n");

                if (VoiceSearchAction.available) {
                    appendSmallItem(body.append("<BR>"), getString(R.string.qa_voice_help), R.drawable.ic_btn_speak);
                }

                if (GooglesAction.available) {
                    appendSmallItem(body.append("<BR>"), getString(R.string.qa_googles_help), R.drawable.ic_btn_googles);
                }

                if (PenReaderAction.available) {
                    appendSmallItem(body.append("<BR>"), getString(R.string.qa_penreader_help), R.drawable.ic_btn_penreader);
                }

                break;
        }

        body.append("</body>\r\n" +
                "</html>");


        WebView browser = new WebView(getApplicationContext());

        // Matches the body background color declared in the shared header.
        browser.setBackgroundColor(0xFFe1e1e1);
        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The client receives both the activity and the web view, and it is set before loading
        // starts.
        browser.setWebViewClient(new HelpWebViewClient(this, browser));
        // Loads the page from a string with a custom base URL and UTF-8 encoding; no history URL
        // is given.
        browser.loadDataWithBaseURL("evrivo:/translation", body.toString(), "text/html", "UTF-8", null);
    }
}
