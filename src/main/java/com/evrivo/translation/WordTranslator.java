/*
 * Builds the HTML page for one dictionary article. A render cycle runs begin(), which resets the
 * buffers and caches the dictionary, then addResult() for each node, then render(). render()
 * writes the head, with CSS for only the styles those nodes used plus the scripts, and hands the
 * collected nodes to a render task that writes the body. getHtml() then returns the post-processed
 * text. setStyles() and setWordItem() must be called before the cycle, because addResult, render
 * and isHighlightable read their data; release() stops the task and drops the buffer.
 */
package com.evrivo.translation;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslateProgressActivity;
import com.torvibex.vending.R;
import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.translation.render.HtmlRenderer;
import com.evrivo.translation.html.DefaultRenderTask;
import com.evrivo.translation.html.RenderTask;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.model.NodeType;

import de.welbevex.woerterbuecher.BillingProducts;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class WordTranslator
  extends HtmlRenderer
{

    /**
     * Script text read once from a raw resource when the class loads; a read failure raises
     * ExceptionInInitializerError and leaves the class unusable.
     */
    private static final String scriptSource;
    private ArrayList sldStyles;
    private WordItem wordItem;
    /**
     * True from begin() until the end of render().
     */
    private boolean rendering;
    private OutputBuilder output;
    private ArticleNodes resultList;
    private RenderTask renderTask;
    private Dictionary dictionary;
    private WordLookupController appState;
    private Dictionary overrideDictionary;
    /**
     * Maps a style index to its prebuilt CSS rule; filled by setStyles.
     */
    private HashMap styleCache;
    /**
     * Style indices seen by addResult since the last begin(); render() writes rules only for
     * these.
     */
    private HashSet usedStyles;
    private RenderTask alternateTask;
    private Context context;

    static
    {
        try
        {
            scriptSource = BillingProducts.readText(true, LaunchApplication.getInstance().getResources().openRawResource(R.raw.translation));
        }
        catch (IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public WordTranslator(Context context)
    {
        styleCache = new HashMap();
        usedStyles = new HashSet();
        this.context = context;
        // The lookup controller comes from the application object, so context must belong to an
        // application of class LaunchApplication.
        appState = ((LaunchApplication) context.getApplicationContext()).getCurrentEngine();
    }

    public final Context getContext()
    {
        return context;
    }

    public final WordTranslator append2(Object obj)
    {
        output.append(obj);
        return this;
    }

    public final void setWordItem(WordItem wordItem)
    {
        this.wordItem = wordItem;
    }

    /**
     * Copies the list and builds, for each index i, the rule ".S" + i + " " + the style's text, so
     * index 2 yields ".S2 ...". The cache is cleared first so rules from an earlier list do not
     * remain.
     */
    public final void setStyles(List list)
    {
        sldStyles = new ArrayList(list);
        if (sldStyles != null)
        {
            int stylesCount = sldStyles.size();
            styleCache.clear();
            for (int i = 0; i < stylesCount; i++)
            {
                StringBuilder styleBuilder = new StringBuilder();
                SldStyleInfo styleInfo = (SldStyleInfo) sldStyles.get(i);
                styleBuilder.append(".S").append(i).append(" ").append(styleInfo.toString()).append('\n');
                styleCache.put(i, styleBuilder);
            }
        }
    }

    /**
     * Treats '-' and newline as separators in addition to the dictionary's own. It reads the
     * dictionary cached by begin(), so begin() must have run first.
     */
    public final boolean isSeparator(char c)
    {
        return c == '-' || c == '\n' || dictionary.isSeparator(c);
    }

    /**
     * Two styles count as the same when their levels are equal, whatever else differs.
     */
    public final boolean sameStyle(int styleFirst, int styleSecond)
    {
        return ((SldStyleInfo) sldStyles.get(styleFirst)).getLevel() == ((SldStyleInfo) sldStyles.get(styleSecond)).getLevel();
    }

    /**
     * True only for a highlightable leaf TEXT node while the word item is active.
     */
    public final boolean isHighlightable(Node node)
    {
        boolean unknownWord = !(node.leaf && node.type == NodeType.TEXT && wordItem.isActive());
        return !unknownWord && node.highlightable;
    }

    @Override
    public final void begin()
    {
        // Order matters: release() stops any earlier task before the buffers are replaced, and the
        // dictionary cached here is the one isSeparator uses.
        rendering = true;
        release();
        usedStyles.clear();
        output = new HtmlBuffer();
        resultList = new ArticleNodes();
        dictionary = getDictionary();
    }

    /**
     * Always returns true. A merged character changes only the previous node's text; it skips
     * prepareText, the style lookup and usedStyles.
     */
    public final boolean addResult(Node node)
    {
        boolean reused = false;
        // a lone joinable character is appended to the previous node
        if (node.text != null && node.text.length() == 1 && HtmlUtils.isAttachedChar(node.text.charAt(0)))
        {
            Node lastNode = resultList.getLastNode();
            lastNode.text += node.text;
            reused = true;
        }
        if (!reused)
        {
            node.text = prepareText(node.text);
            int i = node.styleIndex;
            // The style's language is already a packed four-character code. styleIndex must be a
            // valid index into the list passed to setStyles().
            node.languageId = ((SldStyleInfo) sldStyles.get(i)).getLanguage();
            usedStyles.add(node.styleIndex);
            resultList.addNode(node);
        }
        return true;
    }

    @Override
    public final void render()
    {
        append2("<HTML>\n<HEAD>\n<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
        // The viewport scales divide fixed values by the font-size setting, so a size of 10 gives
        // maximum-scale 27.0 and minimum-scale 5.0. With float division, a size of 0 gives
        // Infinity rather than an exception.
        int fs = AppSettings.getFontSize();
        append2("<meta name=\"viewport\" content=\"initial-scale=1.0; maximum-scale=")
                .append2(Float.toString(270f / fs))
                .append2("; minimum-scale=").append2(Float.toString(50f / fs));
        append2("; \">\n");
        append2("<STYLE type=\"text/css\" media=\"screen\">\n");
        // Only rules for styles used by added nodes are written, and HashSet iteration leaves
        // their order in the page unspecified.
        if (!usedStyles.isEmpty())
        {
            for (Integer styleIndex : (HashSet<Integer>) usedStyles)
            {
                append2(String.valueOf(styleCache.get(styleIndex))).append2("\n");
            }
        }
        append2(".INPUT {\r\n color: green;\r\n background-color: #ff0000;        \r\n}");
        append2("SPAN.fs{font-size: 0px;}\n");
        // Descendants of any element carrying the shdd-hl attribute get a yellow background.
        append2("*[shdd-hl] * {background-color:yellow;}\n");
        append2("#table_in td {\n").append2("\tborder:#000 thin solid;\n").append2("}\n");
        append2("html{-webkit-text-size-adjust: none;}");
        append2("div.line {\n"
                + "   display: inline;\n"
                + "   border-width: 6px 6px 6px 6px;\n"
                + "  position: relative;\n"
                + "  max-width: 100%\n"
                + "}\n"
                + "\n");

        append2("@font-face {");
        append2("\tfont-family: 'DejaVu Sans';");
        append2("\tsrc: url('file:///android_asset/fonts/DejaVuSans.ttf');");
        append2("\tfont-weight: normal;");
        append2("\tfont-style: normal;");
        append2("\tfont-variant: normal;");
        append2("}");

        append2("table.line.title {\n");
        append2("  border-width: 6px 6px 6px 6px;\n");
        append2("  -webkit-border-image: url('");
        append2("file:///android_asset/header_line.png");
        append2("') 6 6 6 6;\n");
        append2("float: center;\n");
        append2(" font-weight: bold;\n");
        append2("font-size: medium;\n");
        append2("  text-align: center;\n");
        append2("}\n");
        append2("\n");

        append2("span.small_space {font-size:2pt;}\n");

        append2("\n");

        append2(".pr {position:relative;}\n");

        append2("a {text-decoration:none;}\n");
        append2(HtmlUtils.getCss());

        append2("body {\n" +
                "  font-size: 12pt;\n" +
                "  font-family: 'DejaVu Sans',Droid, sanserif, sans;\n" +
                "}\n" +
                "</style>");
        append2("<script language=\"javascript\">\n");
        StringBuilder sb = new StringBuilder();
        // The g(w,l) script navigates to a dict:/ URL built from the word item's rank, the
        // language l and, after the fragment mark, the word w.
        sb.append("function g(w,l){var d=").append(wordItem.getRank())
            .append(";window.location='dict:/' + d +'?lang=' + l + '#' + w;}");
        append2(sb.toString());
        append2("</script>\n\n\n");
        append2("<script language=\"javascript\">\n");
        append2(scriptSource);
        append2("</script>\n");
        append2("</HEAD>\n<BODY oncontextmenu=\"return false;\"");
        String translation = wordItem.getTranslation();
        // The translation is URL-encoded before it goes into the attribute, so characters such as
        // quotes arrive as percent escapes and do not end the attribute value.
        if (translation != null)
        {
            append2(" shdd-entry_label=\"");
            append2(URLEncoder.encode(translation));
            append2("\"");
        }
        append2(" style='background-color: transparent;'>\n\n");
        // The title bar appears only for a selected item with at least one styled node.
        if (wordItem.isSelected() && !usedStyles.isEmpty())
        {
            final Dictionary dict = getDictionary();
            String title = AppHelper.getDictionaryTitle(dict);
            append2("<table class='line title' width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\n");
            append2("<tr>\n");
            append2("<td>\n");
            append2("<div align=\"center\">\n");
            append2("<div class='line title'>\n");
            append2(title);
            append2("</div>\n");
            append2("</div>\n");
            append2("</td>\n");
            append2("</tr>\n");
            append2("</table>\n");
            append2("<span class=\"small_space\"><BR></span>\n");
        }
        // With no alternate task, a new DefaultRenderTask renders the collected nodes, after first
        // receiving the item's tags when the item is cached and has tags. Otherwise the alternate
        // task is pointed at the same nodes and run instead.
        if (alternateTask == null)
        {
            renderTask = new DefaultRenderTask(this, resultList);
            renderTask.reset();
            if (wordItem.isCached() && wordItem.getTags() != null)
            {
                renderTask.render(new ArrayList(wordItem.getTags()));
            }
            renderTask.process();
        }
        else
        {
            alternateTask.setArticle(resultList);
            alternateTask.reset();
            alternateTask.process();
        }
        append2("</BODY>\n</HTML>");
        // rendering is cleared only after the closing tags are written.
        rendering = false;
    }

    @Override
    public final boolean isRendering()
    {
        return rendering;
    }

    @Override
    public final String getHtml()
    {
        // Null before the first begin() and after release(); otherwise the buffer is built and its
        // pronunciation spans are wrapped.
        if (output != null)
        {
            return AppHelper.wrapPronunciationSpans(output.build().toString(), true);
        }
        else
        {
            return null;
        }
    }

    public final WordItem getWordItem()
    {
        return wordItem;
    }

    public final Dictionary getDictionary()
    {
        // overrideDictionary, when set, takes precedence over the current engine's main
        // dictionary.
        return overrideDictionary == null ? appState.getMainDictionary() : overrideDictionary;
    }

    public final TranslateProgressActivity getActivity()
    {
        return appState.getProgressActivity();
    }

    public final boolean isActivityReady()
    {
        // Counts as ready when there is no progress activity at all.
        return appState.getProgressActivity() == null || appState.getProgressActivity().isReady();
    }

    public final String getWordId()
    {
        return wordItem.getHeadword();
    }

    @Override
    public final void release()
    {
        // The task is stopped before the buffer is dropped; afterwards getHtml() returns null
        // until the next begin().
        if (renderTask != null)
        {
            renderTask.stop();
            renderTask = null;
        }
        if (output != null)
        {
            output = new HtmlBuffer();
            output = null;
        }
    }
}
