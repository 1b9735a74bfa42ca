/*
 * Turns a doubly linked list of article nodes into HTML, appended through a WordTranslator,
 * choosing tags, styles and click handlers by each node's type. splitRuns reshapes the text nodes
 * first, into word and separator runs or, in demo mode, merged same-style runs, and sets the
 * isWord and highlightable flags. renderList's marking and writeNode's anchor grouping both read
 * those flags. renderAll walks the list from the first node and hands each node to writeNode.
 * writeNode keeps state across calls (the input-block flag, the input and switch-state counters,
 * and the table builder), so nodes must be fed in list order.
 */
package com.evrivo.translation.html;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParseException;
import com.larvalabs.svgandroid.SVGParser;
import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.TextFormatter;
import com.evrivo.translation.HighlightMatcher;
import com.evrivo.translation.ArticleNodes;
import com.evrivo.translation.TableBuilder;
import com.evrivo.translation.TextDirection;
import com.evrivo.translation.WordTranslator;
import com.evrivo.translation.model.AnchorNode;
import com.evrivo.translation.model.AppButtonNode;
import com.evrivo.translation.model.BlockNode;
import com.evrivo.translation.model.ButtonNode;
import com.evrivo.translation.model.CellNode;
import com.evrivo.translation.model.FormInputNode;
import com.evrivo.translation.model.HideHeadNode;
import com.evrivo.translation.model.HrefNode;
import com.evrivo.translation.model.ImageNode;
import com.evrivo.translation.model.IndentNode;
import com.evrivo.translation.model.LabelNode;
import com.evrivo.translation.model.LinkNode;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.model.NodeType;
import com.evrivo.translation.model.RowNode;
import com.evrivo.translation.model.TextNode;
import com.evrivo.translation.model.SoundNode;
import com.evrivo.translation.model.SwitchNode;
import com.evrivo.translation.model.SwitchStateNode;
import com.evrivo.translation.model.TableNode;
import com.evrivo.translation.model.TableStartNode;
import com.evrivo.translation.model.TableValueNode;
import com.evrivo.translation.model.UriNode;

import de.welbevex.woerterbuecher.R;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Renders the node list into HTML through the WordTranslator. It keeps
 * per-render state: the current table builder, whether output is inside a checkbox or radio input
 * block, and counters for input ids and switch states.
 */
public final class HtmlTranslationWriter extends RenderTask {
    /**
     * Replaced at each TABLE_START node that is not an end node. While it is still null,
     * TABLE_VALUE nodes are dropped and a table end does nothing.
     */
    private TableBuilder table;
    /**
     * Set between a checkbox or radio FORM_INPUT and its inputEnd node. While set, writeNode
     * neither opens nor closes word anchors, so none are nested inside the input's span.
     */
    private boolean inInputBlock = false;
    /**
     * Used as both the span id and the input value of each checkbox or radio. It is reset to 0 at
     * every table start, so the first two choices after a table start get 0 and 1.
     */
    private int inputCounter;
    /**
     * Reset to 0 at each opening SWITCH node and incremented once per SWITCH_STATE. It therefore
     * holds the index of the state being written within the current switch.
     */
    private int switchCounter;
    /**
     * Output sink, and the source of the word item, dictionary, context and character
     * classification used throughout.
     */
    private WordTranslator writer;

    public HtmlTranslationWriter(WordTranslator translator, ArticleNodes article) {
        super(article);
        this.writer = translator;
    }

    /**
     * Walks the list once, visiting nonempty TEXT and SPACE nodes. Outside demo mode it splits a
     * node where its characters first change between separator and non-separator. The new tail
     * node is linked right after the head and is visited next, so each run ends up uniform. If ','
     * and ' ' count as separators, "ab, c" becomes "ab", ", " and "c". In demo mode same-style
     * TEXT nodes are merged instead.
     */
    @Override
    public void splitRuns() {
        // Read once per pass; the word item's demo state decides between merging and splitting for
        // every node.
        boolean demo = writer.getWordItem().isDemo();
        for (Node node = article.getFirstNode(); node != null; node = node.nextNode) {
            if (node.length > 0 && (node.type == NodeType.TEXT || node.type == NodeType.SPACE)) {
                if (demo && node.type == NodeType.TEXT) {
                    // A merge needs a nonempty previous node with the same style. The merged node
                    // takes the current node's type and flags, and its text is prev.text followed
                    // by node.text: "ab" + "c" gives "abc" with length 3.
                    if (node.prevNode != null && node.prevNode.length > 0 && node.hasSameStyle(node.prevNode)) {
                        Node prev = node.prevNode;
                        TextNode merged = new TextNode();
                        merged.length = prev.length + node.length;
                        merged.text = prev.text.concat(node.text);
                        merged.type = node.type;
                        merged.highlightable = node.highlightable;
                        merged.isLink = node.isLink;
                        merged.styleIndex = node.styleIndex;
                        merged.prevNode = prev.prevNode;
                        merged.nextNode = node.nextNode;

                        // Neighbours are pointed at merged, so neither side's neighbour links to
                        // prev or node any more.
                        if (merged.prevNode != null) {
                            merged.prevNode.nextNode = merged;
                        }
                        if (merged.nextNode != null) {
                            merged.nextNode.prevNode = merged;
                        }

                        // Continuing from merged makes the next iteration test the following node
                        // against the whole merged text, so a chain of same-style nodes collapses
                        // into one.
                        node = merged;
                    }
                    // In demo mode only link text counts as a word.
                    node.isWord = node.isLink;
                } else {
                    // The node's word flag comes from its first character; the scan then looks for
                    // the first index where the separator class flips.
                    boolean separatorPrev = writer.isSeparator(node.text.charAt(0));
                    node.isWord = !separatorPrev;
                    for (int i = 0; i < node.text.length(); ++i) {
                        boolean separator = writer.isSeparator(node.text.charAt(i));
                        if (separator != separatorPrev) {
                            TextNode source = (TextNode) node;
                            // Index 0 always matches separatorPrev, so i is at least 1 here; the
                            // check keeps the split point inside the node's counted length.
                            if (i < source.length) {
                                TextNode newNode = new TextNode(source, i);

                                // The head keeps its first i characters, and newNode is linked
                                // directly after it. The loop reaches newNode next and scans it
                                // the same way.
                                source.length = i;
                                source.text = source.text.substring(0, i);

                                if (source.nextNode != null) {
                                    source.nextNode.prevNode = newNode;
                                }

                                newNode.nextNode = source.nextNode;
                                source.nextNode = newNode;
                                newNode.prevNode = source;

                                // The head is recomputed from its first character; since i is at
                                // least 1 the head is never empty here.
                                if (source.length > 0) {
                                    source.isWord = !writer.isSeparator(source.text.charAt(0));
                                }
                            }
                            // Only the first class change is handled per node; any later one is
                            // found when the loop visits the new node.
                            break;
                        }
                    }
                }
            }
            // This runs for every TextNode, including merged and newly split nodes, so
            // highlightability always matches the final shape of the node.
            if (node instanceof TextNode) {
                node.highlightable = writer.isHighlightable(node);
            }
        }
    }

    /*
     * Renders all nodes in current list.
     */
    @Override
    public void renderAll() {
        // Cleared so that an input block left open by an earlier render cannot suppress anchors.
        // The counters are not reset here: inputCounter resets at table starts and switchCounter
        // at switches.
        inInputBlock = false;
        Node node = article.getFirstNode();
        for (; node != null; node = node.nextNode) {
            writeNode(node);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /*
     * Marks the given words in the current node list.
     */
    @Override
    public void renderList(List words) {
        // Marking is delegated to HighlightMatcher, starting from the first node. It works on
        // whatever run shape splitRuns left.
        HighlightMatcher matcher = new HighlightMatcher(writer, this);
        matcher.markWords(words, article.getFirstNode());
    }

    /**
     * Walks forward over consecutive TEXT word nodes, setting highlighted on each when highlight
     * is true. It returns the first node after the run, or null at the end of the list, so a
     * caller can step over a whole run at once; with false it only skips.
     */
    public static Node highlightRun(Node node, boolean highlight) {
        while (node != null && node.type == NodeType.TEXT && node.isWord) {
            if (highlight) {
                node.highlighted = true;
            }
            node = node.nextNode;
        }
        return node;
    }
    
    /**
     * Concatenates the texts of consecutive TEXT word nodes from node onward. With searchable true
     * it returns null if node itself is not highlightable, and it stops at the first node that is
     * not. With false, highlightability is ignored. Two highlightable word nodes "ab" and "c"
     * followed by a separator give "abc".
     */
    public static String collectText(TextNode node, boolean searchable) {
        String word = null;
        if (!searchable || node.highlightable) {
            StringBuilder sb = new StringBuilder();
            Node curr = node;
            while (curr != null && curr.type == NodeType.TEXT && curr.isWord && (!searchable || curr.highlightable)) {
                sb.append(curr.text);
                curr = curr.nextNode;
            }
            word = sb.toString();
        }
        return word;
    }

    /**
     * Passes text through the dictionary engine's TextFormatter together with begin and end.
     * Callers pass an image index with scaled width and height, or 0 and 0, and use the result as
     * a URL.
     */
    private String formatText(String text, int begin, int end) {
        TextFormatter tf = TextFormatter.of(writer.getDictionary().getEngine());
        return tf.format(new SpannableStringBuilder(text), begin, end).toString();
    }

    /**
     * An unmarked node opens an anchor whose click handler sets window.location to the URI from
     * linkToString; a marked node closes it. BLOCK nodes are routed here too.
     */
    private void writeLink(LinkNode node) {
        if (!node.marked) {

            writer.append2("<a");

            writer.append2(" shdd-onclick=\"window.location='"
                    + linkToString(node.path, node.entryId, node.linkType, node.fragment, node.self == 1) + "'\"");

            writer.append2(">");
        } else {
            writer.append2("</a>");
        }
    }

    /**
     * Builds a URI with scheme "link", one path segment holding the dictionary id, the query
     * parameters id, type and self, and the URL-encoded fragment. self is written as "true" or
     * "false".
     */
    private static String linkToString(int dictId, int refId, int linkType, String fragment, boolean self) {
        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme("link");
        uriBuilder.appendPath(String.valueOf(dictId));
        uriBuilder.appendQueryParameter("id", String.valueOf(refId));
        uriBuilder.appendQueryParameter("type", String.valueOf(linkType));
        uriBuilder.appendQueryParameter("self", String.valueOf(self));
        uriBuilder.fragment(URLEncoder.encode(fragment));

        Uri uri = uriBuilder.build();
        return uri.toString();
    }

    /**
     * The inputEnd node clears the block flag and closes the span opened by the matching input.
     * Option strings are joined into the class attribute, each followed by '|', so {"a","b"}
     * becomes "a|b|". Input types 0, 1 and 2 write text, checkbox and radio inputs; any other type
     * writes nothing.
     */
    private void writeFormInput(FormInputNode input) {
        if (input.inputEnd) {
            inInputBlock = false;
            writer.append2("</span>");
            return;
        }

        String classAttr = null;
        if (input.options != null && input.options.length > 0) {
            StringBuilder options = new StringBuilder();
            for (String option : input.options) {
                options.append(option).append("|");
            }
            classAttr = options.toString();
        }

        int fontSize;
        switch (input.inputType) {
        case 0:
            writer.append2("<span>");
            writer.append2("<input type=\"text\" name=\"").append2(escapeAttr(input.name))
                    .append2("\" id=\"input_text_id\" value=\"").append2(escapeAttr(input.value)).append2("\"");
            writeClassAttr(classAttr);

            // The text field's font size comes from settings and is written as a percentage.
            fontSize = AppSettings.getFontSize();
            writer.append2(" style = '").append2("font-size:").append2(fontSize).append2("%;'");

            writer.append2(">");
            break;

        case 1:
            // The span id and the input value take the same counter value, and the counter then
            // advances, so each span and its input share one number.
            writer.append2("<span id=\"").append2(this.inputCounter)
                    .append2("\" shdd-onclick=\"toggleInput()\">");
            writer.append2("<input type=\"checkbox\" name=\"").append2(escapeAttr(input.name))
                    .append2("\" id=\"input_checkbox_id\" value=\"").append2(this.inputCounter).append2("\"");
            writeClassAttr(classAttr);
            writer.append2(">");

            this.inputCounter++;
            // From here until the matching inputEnd node, word text is not wrapped in anchors.
            this.inInputBlock = true;
            break;

        case 2:
            writer.append2("<span id=\"").append2(this.inputCounter)
                    .append2("\" shdd-onclick=\"toggleInput()\">");
            writer.append2("<input type=\"radio\" name=\"").append2(escapeAttr(input.name))
                    .append2("\" id=\"input_radio_id\" value=\"").append2(this.inputCounter).append2("\"");
            writeClassAttr(classAttr);
            writer.append2(">");

            this.inputCounter++;
            this.inInputBlock = true;
            break;
        }
    }

    /**
     * Used for non-word TEXT and SPACE nodes. Escaping turns line breaks into <br/>,
     * entity-escapes angle brackets and adds a <wbr> after each '/'.
     */
    private void writeTextSpan(TextNode node) {
        writer.append2("<span class=\"S").append2(String.valueOf(node.styleIndex)).append2("\">");
        writer.append2(escapeText(node, true));
        writer.append2("</span>");
    }

    /**
     * Opens the body span of a collapsible block with id hide-body-<id>. It adds the label as
     * shdd-label when the label is not empty, and name='hideblock' when idAttr is set.
     */
    private void writeHideBlockStart(String cls, int id, boolean idAttr) {
        WordTranslator out = writer.append2("<span").
                append2(TextUtils.isEmpty(cls) ? "" : " shdd-label='" + escapeAttr(cls) + "'").
                append2(" id='hide-body-" + id + "'").
                append2(idAttr ? " name='hideblock'" : "");

        String s;

        // The collapsed branch applies unless the entry is all-expanded, or idAttr is set while
        // the hide-blocks setting is off. When collapsed, ordinary classes are hidden and the two
        // special classes shown; the other branch reverses this. A block of class "abbr" is
        // visible when collapsed and hidden otherwise.
        if (!writer.getWordItem().isAllExpanded() && (!idAttr || AppSettings.getHideBlocks())) {
            s = isHiddenByDefault(cls) ? "" : " style='display:none;'";
        } else {
            s = isHiddenByDefault(cls) ? " style='display:none;'" : "";
        }

        out.append2(s);
        writer.append2(">");
    }

    /**
     * Only these two labels invert the visibility rule used in writeHideBlockStart.
     */
    private static boolean isHiddenByDefault(String cls) {
        return "abbr".equals(cls) || "gram_skeleton".equals(cls);
    }

    /**
     * Walks backward through prevNode to the nearest SWITCH node. If that node is marked, which is
     * a closing switch, the state is not inside an open switch and null is returned; null is also
     * returned at the start of the list.
     */
    private static SwitchNode findSwitch(Node node) {
        while (node != null) {
            if (node.type == NodeType.SWITCH) {
                SwitchNode swn = (SwitchNode) node;
                return swn.marked ? null : swn;
            }
            node = node.prevNode;
        }
        return null;
    }

    /**
     * With escapeBraces false the text is returned unchanged. With true, "a/b<c" becomes
     * "a/<wbr>b&lt;c", and '\r' and '\n' each become their own <br/>, so "\r\n" gives two.
     */
    private static String escapeText(TextNode text, boolean escapeBraces) {
        String result;
        if (escapeBraces) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < text.text.length(); ++i) {
                char ch = text.text.charAt(i);
                switch (ch) {
                case '\r':
                case '\n':
                    sb.append("<br/>");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '/':
                    sb.append("/<wbr>");
                    break;
                default:
                    sb.append(ch);
                }
            }
            result = sb.toString();
        } else {
            result = text.text;
        }
        return result;
    }

    /**
     * A null class writes no attribute at all.
     */
    private void writeClassAttr(String classAttr) {
        if (classAttr != null) {
            writer.append2(" class=\"").append2(escapeAttr(classAttr)).append2("\"");
        }
    }

    /**
     * The value is converted with String.valueOf before HTML encoding, so numbers are accepted and
     * null becomes the text "null".
     */
    private static String escapeAttr(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Writes one node according to its type. Paired types (tables, rows, cells, links, anchors,
     * hrefs, URIs, switches and their states) use the marked flag to write the closing tag instead
     * of the opening one. Word text, input blocks, tables and switches depend on state left by
     * earlier calls.
     */
    public void writeNode(Node node) {
        switch (node.type) {
        case TEXT:
            if (node.isWord) {
                TextNode source = (TextNode) node;
                // True when the next node cannot continue this highlightable word run, which makes
                // this node the last of the run and the place to close its anchor.
                boolean nextB = source.nextNode == null || source.nextNode.type != NodeType.TEXT || !source.nextNode.highlightable
                        || !source.nextNode.isWord;
                // True when the previous node belongs to the same run, in which case the anchor
                // was already opened there.
                boolean preRun = source.prevNode != null && source.prevNode.type == NodeType.TEXT && source.prevNode.highlightable
                        && source.prevNode.isWord;

                boolean run = false;
                // The anchor opens only at the first node of a run, and never for link text or
                // inside an input block. run stays true only if every node in the run shares
                // source's style; then the anchor carries that style class and the inner spans are
                // skipped. With "ab" and "c" both S1 the anchor gets class S1; if "c" were S2,
                // each node gets its own span.
                if (source.highlightable && !preRun && !source.isLink && !inInputBlock) {
                    run = true;
                    for (Node curr = source; curr != null && curr.type == NodeType.TEXT && curr.highlightable
                            && curr.isWord; curr = curr.nextNode) {
                        run = curr.hasSameStyle(source) & run;
                    }
                    // The click handler is g('<URL-encoded run text>', languageId), using the text
                    // of the whole run rather than only this node.
                    String word = collectText(source, true);
                    if (word != null) {
                        StringBuffer js = new StringBuffer();

                        js.append("g('").append(URLEncoder.encode(word)).append("',").append(source.languageId).append(");");

                        writer.append2("<a shdd-onclick=\"");
                        writer.append2(js.toString());
                        writer.append2("\"");
                        if (run) {
                            writer.append2(" class=\"S").append2(String.valueOf(source.styleIndex)).append2("\"");
                        }
                        writer.append2("/>");
                    }
                }
                if (source.isLink) {
                    writer.append2("<a shdd-onclick=\"window.location='");
                    String link = source.text.trim();
                    if (link.contains("@")) {
                        writer.append2("mailto:");
                    } else {
                        if (link.startsWith("http://")) {
                            link = link.substring(7);
                        }
                        writer.append2("http://");
                    }
                    writer.append2(URLEncoder.encode(link));
                    writer.append2("'\">");
                }
                if (!run) {
                    writer.append2("<span class=\"S").append2(String.valueOf(source.styleIndex)).append2("\">");
                }
                // Highlighted nodes get an extra shdd-hl span inside the style span.
                if (source.highlighted) {
                    writer.append2("<span shdd-hl>");
                }
                writer.append2(escapeText(source, false));
                if (source.highlighted) {
                    writer.append2("</span>");
                }
                if (!run) {
                    writer.append2("</span>");
                }
                // Closes the anchor that the run's first node opened, once the last node of the
                // run is reached.
                if (source.highlightable && nextB && !inInputBlock) {
                    writer.append2("</a>");
                }
                break;
            } else {
                writeTextSpan((TextNode) node);
            }
            break;
        case SPACE:
            // Word SPACE nodes keep their text unescaped inside a style span; the others go
            // through writeTextSpan.
            if (node.isWord) {
                TextNode source = (TextNode) node;
                writer.append2("<span class=\"S").append2(String.valueOf(source.styleIndex)).append2("\">");
                writer.append2(escapeText(source, false));
                writer.append2("</span>");
            } else {
                writeTextSpan((TextNode) node);
            }
            break;
        case LINK:
            writeLink((LinkNode) node);
            break;
        case IMAGE:
            ImageNode image = (ImageNode) node;
            if (!image.marked) {
                // Picture bytes are looked up by sourceIndex.
                byte[] bytes = writer.getDictionary().getWordPicture(image.sourceIndex);

                // A targetIndex different from sourceIndex means a separate larger picture to link
                // to.
                boolean bigger = image.targetIndex != -1 && image.sourceIndex != image.targetIndex;

                boolean isMarkup = AppHelper.isMarkup(bytes);

                BitmapFactory.Options options = new BitmapFactory.Options();

                // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
                // Markup bytes are not decoded, so their out sizes keep the int default 0.
                if (bytes != null && !isMarkup) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                }

                // Without a larger target, an image is an icon when it has no bytes or fits in
                // 64×64. A 48×48 bitmap is an icon and gets no link; a 200×100 bitmap links to its
                // own index. Markup images read as 0×0 here, so they count as icons unless they
                // have a target.
                boolean markIcon = !bigger && (bytes == null || options.outWidth <= 64 && options.outHeight <= 64);

                if (bigger || !markIcon) {
                    writer.append2("<a");

                    String url = toImageUrl(bigger ? String.valueOf(image.targetIndex) : String.valueOf(image.sourceIndex));

                    writer.append2(" href=\"").append2(url).append2("\"");

                    writer.append2(">");
                }

                // Line spacing is used as the zoom factor for every image dimension below.
                float zoom = AppHelper.getLineSpacing();
                Uri image_uri = Uri.parse(formatText(String.valueOf(image.sourceIndex), (int) (zoom * image.width),
                        (int) (zoom * image.height)));

                if (!isMarkup) {
                    if (bigger || !markIcon) {
                        writer.append2("<img style='max-width: 100% !important; height:auto;' src=\"");
                    } else {
                        // Icon bitmaps get their decoded height times zoom, written as a bare
                        // number.
                        writer.append2("<img style='max-width: 100% !important; height:").append2(options.outHeight * zoom)
                                .append2(";' src=\"");
                    }
                } else {
                    // For markup images, a negative width and height mean the size is unknown. SVG
                    // bounds are rounded up to fill both. If parsing fails, both stay negative.
                    if (image.width < 0 && image.height < 0 && AppHelper.isMarkup(bytes)) {
                        try {
                            SVG svg = SVGParser.getSVGFromString(EncodingUtils.getString(bytes, "utf-8"));
                            if (svg != null) {
                                RectF bounds = svg.getLimits();
                                if (bounds != null) {
                                    image.width = (int) Math.ceil(bounds.width());
                                    image.height = (int) Math.ceil(bounds.height());
                                }
                            }
                        } catch (SVGParseException e) {
                            // the size stays unknown
                        }
                    }

                    // With both sizes unknown, max-height is 100 divided by the screen density,
                    // rounded: density 2 gives 50%.
                    if (image.width < 0 && image.height < 0) {
                        Resources resources = writer.getContext().getResources();
                        float density = resources.getDisplayMetrics().density;
                        int maxSize = Math.round(100 / density);
                        writer.append2("<img style='max-width: 100% !important; max-height:").append2(String.valueOf(maxSize))
                                .append2("%;' src=\"");
                    } else if (image.width < 0) {
                        writer.append2("<img style='max-width: 100% !important; height:").append2((int) (image.height * zoom))
                                .append2("px;width: auto;' src=\"");
                    } else if (image.height < 0) {
                        writer.append2("<img style='max-width: 100% !important; width:").append2((int) (image.width * zoom))
                                .append2("px;height: auto;' src=\"");
                    } else {
                        writer.append2("<img style='width:").append2((int) (image.width * zoom)).append2("px; height:")
                                .append2((int) (image.height * zoom)).append2("px;' src=\"");
                    }
                }
                // Only the authority and path of the formatted URI are kept, under the http
                // scheme; any query or fragment is dropped.
                writer.append2(new Uri.Builder()
                        .scheme("http")
                        .encodedAuthority(image_uri.getAuthority())
                        .encodedPath(image_uri.getPath())
                        .build().toString());
                
                writer.append2("\"");

                // Non-icon images are right-aligned.
                if (!markIcon) {
                    writer.append2(" align=\"right\" ");
                }
                writer.append2(" />");
                if (bigger || !markIcon) {
                    writer.append2("</a>");
                }
            }
            break;
        case SOUND:
            SoundNode sound = (SoundNode) node;
            if (!sound.marked) {
                // Recorded on the word item when one exists.
                if (writer.getWordItem() != null) {
                    writer.getWordItem().markSound();
                }
                Resources resources = writer.getContext().getResources();
                // The icon side is floor(lineSpacing × 28), so spacing 1.5 gives 42. The padding
                // is 4 density-independent pixels, so density 2 gives 8px.
                int size = (int) Math.floor(AppHelper.getLineSpacing() * 28);
                int padding = (int) (4f * resources.getDisplayMetrics().density);

                // stopPropagation keeps a click on the icon from reaching handlers of enclosing
                // elements.
                writer.append2("<img src='").append2(com.evrivo.dictionary.AppSettings.getInstance().getSoundIcon(sound.label))
                        .append2("'")
                        .append2(" style='margin-left:" + padding + "px; margin-right:" + padding + "px;'")
                        .append2(" border=\"0\"")
                        .append2(" width=\"")
                        .append2(String.valueOf(size))
                        .append2("\" height=\"")
                        .append2(String.valueOf(size))
                        .append2("\" ")
                        .append2(" shdd-onclick=\"arguments[0].stopPropagation(); window.location='");
                // A nonzero startOffset together with a target selects an external sound:
                // extsnd:/<endOffset>?extDixtId=<startOffset>#<encoded target>. Otherwise the URL
                // is sound:/<current dictionary index>?id=<soundId>.
                if (sound.startOffset != 0 && sound.target != null) {
                    writer.append2("extsnd").append2(":/").append2(sound.endOffset)
                            .append2("?extDixtId=").append2(sound.startOffset).append2("#")
                            .append2(URLEncoder.encode(sound.target));
                } else {
                    int dict = writer.getDictionary().getCurrentIndex();
                    writer.append2("sound").append2(":/").append2(dict).append2("?id=")
                            .append2(sound.soundId);
                }
                writer.append2("';\"/>");
            }
            break;
        case TABLE:
            TableNode tableNode = (TableNode) node;
            if (tableNode.marked) {
                writer.append2("</table>");
            } else {
                writer.append2("<table cellpadding=\"2%\"").append2(" style=\"border-collapse: collapse;");
                // Enabled tables stretch to full width.
                if (tableNode.enabled) {
                    writer.append2(" width: 100%;");
                }
                writer.append2("\">");
            }
            break;
        case ROW:
            RowNode row = (RowNode) node;
            if (row.marked) {
                writer.append2("</tr>");
            } else {
                writer.append2("<tr>");
            }
            break;
        case CELL:
            CellNode cell = (CellNode) node;
            if (cell.marked) {
                writer.append2("</td>");
            } else {
                writer.append2("<td");
                // Spans are written only for positive values.
                if (cell.rowSpan > 0) {

                    writer.append2(" rowspan=\"").append2(String.valueOf(cell.rowSpan)).append2("\"");
                }
                if (cell.colSpan > 0) {

                    writer.append2(" colspan=\"").append2(String.valueOf(cell.colSpan)).append2("\"");
                }
                if (!TextUtils.isEmpty(cell.width)) {

                    writer.append2(" width=\"").append2(escapeAttr(cell.width)).append2("\"");
                }
                writer.append2(" style=\"");
                // border attrs
                writer.append2("border-style: ").append2(escapeAttr(cell.borderStyle)).append2(";");
                writer.append2("border-width: ").append2(escapeAttr(cell.borderWidth)).append2("px;");
                // Colours are written after '#', so they must be bare hex digits.
                writer.append2("border-color: #").append2(escapeAttr(cell.borderColor)).append2(";");
                writer.append2("background: #").append2(escapeAttr(cell.background)).append2(";");
                // cell alignment attrs
                if (cell.textAlign == 0) {
                    writer.append2("text-align:left;");
                } else if (cell.textAlign == 1) {
                    writer.append2("text-align:center;");
                } else if (cell.textAlign == 2) {
                    writer.append2("text-align:right;");
                }
                if (cell.verticalAlign == 0) {
                    writer.append2("vertical-align:middle;");
                } else if (cell.verticalAlign == 1) {
                    writer.append2("vertical-align:top;");
                } else if (cell.verticalAlign == 2) {
                    writer.append2("vertical-align:bottom;");
                }
                writer.append2("\">");

            }
            break;
        case INDENT:
            IndentNode indent = (IndentNode)node;
            if (indent.marked) {
                writer.append2("</DIV>");
            }
            else {
                String style;
                writer.append2("<DIV ");
                if (indent.direction == TextDirection.RTL) {
                    // RTL blocks indent from the right and embed the direction for bidi text.
                    style = "style=\"direction: rtl; unicode-bidi: embed; margin-right: %dem; text-indent: %dem; margin-top: %dem; margin-bottom: %dem;";
                }
                else {
                    style = "style=\"direction: ltr; margin-left: %dem; text-indent: %dem; margin-top: %dem; margin-bottom: %dem;";
                }
                // The four values fill the side margin, text-indent, top margin and bottom margin,
                // in that order, in em, so they must be integers for %d. startOffset 2 with
                // endOffset -1 gives a 2em margin and a -1em hanging indent.
                writer.append2(String.format(style, indent.startOffset, indent.endOffset, indent.sourceIndex, indent.targetIndex));
                switch (indent.alignment) {
                case 0:
                    writer.append2("text-align:left;");
                    break;
                case 1:
                    writer.append2("text-align:center;");
                    break;
                case 2:
                    writer.append2("text-align:right;");
                    break;
                case 3:
                    writer.append2("text-align:justify;");
                    break;
                }
                writer.append2("\">");
            }
            break;
        case ANCHOR:
            AnchorNode anchor = (AnchorNode) node;
            if (anchor.marked) {
                writer.append2("</a>");
            } else {
                // The anchor id is the URL-encoded text.
                writer.append2("<a id=\"").append2(URLEncoder.encode(anchor.text)).append2("\">");
            }
            break;
        case LABEL:
            LabelNode ln = (LabelNode) node;
            // A closing label records a hide block unless collapsing is disabled. An opening one
            // writes a span only for a nonempty label that is not hidden.
            if (ln.marked) {
                writer.append2("</span>");
                if (!com.evrivo.dictionary.AppSettings.getInstance().isCollapseDisabled()) {
                    writer.getWordItem().markHideBlock();
                }
            } else if (!TextUtils.isEmpty(ln.label) && !ln.hidden) {
                writeHideBlockStart(ln.label, ln.blockId, true);
                writer.getWordItem().markHideBlock();
            }
            break;
        case HIDE_HEAD:
            HideHeadNode head = (HideHeadNode) node;
            // The marked head closes the head span and immediately opens the body span. The body
            // carries name='hideblock' unless collapsing is disabled.
            if (head.marked) {
                writer.append2("</span>");
                writeHideBlockStart(head.label, head.bodyId, !com.evrivo.dictionary.AppSettings.getInstance().isCollapseDisabled());
            } else {
                // An unmarked head opens a clickable span whose onclick passes the head and body
                // ids to MyShowHide.
                writer.append2("<span").
                append2(" id='hide-head-" + head.headId + "'").
                append2(" style='cursor:pointer;'").
                append2(" onclick=\"arguments[0].stopPropagation(); MyShowHide('hide-head-" + head.headId + "', 'hide-body-" + head.bodyId
                        + "');\"").
                append2(">");
            }
            break;
        case FONT_SPACE:
            writer.append2("<span class=\"fs\"> </span>");
            break;
        case TABLE_START:
            TableStartNode tableStart = (TableStartNode)node;
            // A start node creates a new builder, typed from the marked flag, and restarts input
            // numbering. An end node notifies the translator only when the builder's type is 3.
            if (!tableStart.end) {
                table = new TableBuilder();
                table.setType(tableStart.marked);
                inputCounter = 0;
            }
            else if (table != null && table.getType() == 3) {
                writer.onTableEnd();
            }
            break;
        case TABLE_VALUE:
            TableValueNode tvn = (TableValueNode)node;
            // Table values are collected into the builder rather than written, unless they are
            // flagged as ignored.
            if (table != null && !tvn.ignored) {
                table.addValue(tvn);
            }
            break;
        case FORM_INPUT:
            writeFormInput((FormInputNode)node);
            break;
        case HREF:
            HrefNode hrefNode = (HrefNode) node;
            if (hrefNode.marked) {
                writer.append2("</a>");
            } else {
                // The href index is turned into an image URL, as for pictures.
                String url = toImageUrl(String.valueOf(hrefNode.href));

                writer.append2("<a href=\"").append2(url).append2("\">");
            }
            break;
        case URI:
            UriNode uriNode = (UriNode) node;
            if (uriNode.marked) {
                writer.append2("</a>");
            } else {
                writer.append2("<a href=\"");
                String uri = uriNode.url;
                if (!uri.contains(":")) {
                    Log.e("Evrivo", "Missed URI Scheme in url [" + uri + "]. Probably database error.");
                    if (uri.contains("@")) {
                        uri = String.format("mailto:%s", uri);
                    } else {
                        uri = String.format("http://%s", uri);
                    }
                }
                writer.append2(escapeAttr(uri));
                writer.append2("\">");
            }
            break;
        case APP_BUTTON:
            AppButtonNode appButton = (AppButtonNode) node;
            // The "InApp" name writes the demo banner; other names write nothing.
            if ("InApp".equals(appButton.name)) {
                writeDemoBanner();
            }
            break;
        case BUTTON:
            final ButtonNode button = (ButtonNode)node;
            if ("InApp".equals(button.name)) {
                writeDemoBanner();
            } else if (!"sound_button".equals(button.name)) {
                "wordforms_noun".equals(button.name);
            }
            break;
        case BLOCK:
            BlockNode block = (BlockNode) node;
            writeLink(block);
            break;
        case SWITCH:
            SwitchNode sw = (SwitchNode) node;
            if (sw.marked) {
                writer.append2("</span>");
            } else {
                // The counter restarts for the states of this switch, which is also recorded on
                // the word item.
                switchCounter = 0;
                writer.append2("<span name='switchblock'")
                        .append2(TextUtils.isEmpty(sw.label) ? "" : " shdd-label='" + escapeAttr(sw.label) + "'")
                        .append2(" shdd-thematic='" + sw.thematic + "'>");
                writer.getWordItem().markSwitchBlock();
            }
            break;
        case SWITCH_STATE:
            SwitchStateNode st = (SwitchStateNode) node;
            if (st.marked) {
                writer.append2("</span>");
            } else {
                SwitchNode parentSwitch = findSwitch(st);
                // A state outside any open switch gets a plain span.
                if (parentSwitch == null) {
                    writer.append2("<span>");
                    break;
                }
                if (!parentSwitch.noBreak) {
                    writer.append2("<br />");
                }
                writer.append2("<span name='switchstate'");

                int state; 
                // When the entry is all-expanded, state index 1 is shown. Otherwise the stored
                // block state for the switch's thematic decides.
                if (writer.getWordItem().isAllExpanded()) {
                    state = 1;
                } else {
                    state = AppSettings.getBlockState(parentSwitch.thematic);
                }

                // The comparison uses the index before it is incremented, so only the state at the
                // selected index is visible. With a stored state 0 the first state shows and the
                // later ones are hidden.
                if (switchCounter++ != state) {
                    writer.append2(" style='display:none;'");
                }
                writer.append2(">");
            }
            break;
        }
    }

    /**
     * Writes the banner at most once per word item. The shown flag is set before the activity
     * check, so if the activity is not ready the banner is skipped for that item.
     */
    private void writeDemoBanner() {
        if (!writer.getWordItem().isDemoBannerShown()) {
            Resources res = writer.getContext().getResources();
            writer.getWordItem().setDemoBannerShown();
            if (writer.isActivityReady()) {
                // substring(3) drops the first three characters of each colour resource's string
                // before it is written after '#'.
                String divStyle = "<div style='" + "background:#" + res.getString(R.color.header_demo_bg_color).substring(3) + "; "
                        + "text-align:center; " + "padding-top:6px;" + "padding-bottom:6px;" + "padding-left:10px;"
                        + "padding-right:10px; " + "border:1px solid #" + res.getString(R.color.header_demo_border_color).substring(3)
                        + "; " + "border-radius:10px;'>";
                writer.append2(divStyle + writer.getContext().getString(R.string.demo_entry_buy_info_part1)
                        + "<br/>" + writer.getContext().getString(R.string.demo_entry_buy_info_part2)
                        + "</div>");
            }
        }
    }

    private String toImageUrl(String index) {
        return formatText(index, 0, 0).replaceFirst("http", "image");
    }

}
