/*
 * Turns an article's node tree into HTML appended through the WordTranslator's append2, escaping
 * '<' and '>' and replacing line breaks with <br/>. process walks the nodes from the article root
 * with an HtmlTokenBuilder. For morphology-article lists, each text node is written whole inside
 * one style span and every other node goes through flushToken. For other lists, text nodes are cut
 * into word and style spans at characters the translator reports as separators. render sets
 * sentenceStarted and hands a node list to the HtmlTranslationWriter, which also receives the
 * nodes that flushToken passes on; reset does nothing.
 */
package com.evrivo.translation.html;

import android.text.TextUtils;

import com.evrivo.translation.ArticleNodes;
import com.evrivo.translation.WordTranslator;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.model.NodeType;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

public final class DefaultRenderTask extends RenderTask
{
    /**
     * Receives every piece of HTML through append2 and also answers the isSeparator and sameStyle
     * questions that decide where words break.
     */
    private WordTranslator output;
    /**
     * Built over the same translator and article; flushToken hands it each node that process does
     * not write as text, and render passes whole lists to it.
     */
    private HtmlTranslationWriter tokenizer;
    /**
     * False after construction; render sets it to true and no code here clears it. While it is
     * true, process splits or writes a text node only if it has leading or trailing space, and
     * sends the rest to flushToken.
     */
    private boolean sentenceStarted;

    public DefaultRenderTask(WordTranslator output, ArticleNodes article)
    {
        super(article);

        this.output = output;
        this.tokenizer = new HtmlTranslationWriter(output, article);
    }
    
    /**
     * Closes an open style before an open word, the same order as endToken, so the writer receives
     * the current node only after both are closed.
     */
    private void flushToken(TokenBuilder tb) {
        if (tb.isStyleOpen()) {
            tb.closeStyle();
        }
        if (tb.isWordOpen()) {
            tb.closeWord();
        }
        tokenizer.writeNode(tb.current());
    }

    // Returns the position after the last non-separator character in [head, tail), or head if there is none.
    private int findBoundary(String text, int head, int tail)
    {
        // Scans from the end backwards. With head 0 and tail 4 on "ab, " where ',' and ' ' count
        // as separators, indexes 3 and 2 are skipped and 'b' at 1 gives 2; an empty range or one
        // of only separators gives head.
        int index = tail - 1;
        int boundary = head;
        while (index >= head)
        {
            char c = text.charAt(index);
            if (!output.isSeparator(c))
            {
                boundary = index + 1;
                break;
            }
            index--;
        }
        return boundary;
    }

    private void emitSegment(TokenBuilder tb, String text, int head, int tail)
    {
        // Reuses an already open style but always closes it, so no style is open when this
        // returns; used for runs of separators that sit between words.
        if (!tb.isStyleOpen()) tb.openStyle();
        writeEscaped(text, head, tail);
        tb.closeStyle();
    }

    /**
     * Called right after a run of separators is written, so the next non-separator begins inside a
     * fresh word and style.
     */
    private static void startToken(TokenBuilder tb) {
        tb.openWord();
        tb.openStyle();
    }

    /**
     * Closes in reverse order of startToken so the word wraps the style.
     */
    private static void endToken(TokenBuilder tb) {
        tb.closeStyle();
        tb.closeWord();
    }

    private void writeText(String text) {
        // Appends raw, unescaped text; process uses it only for the <br/> of a lone line-break
        // node.
        output.append2(text);
    }

    // Appends text[start, end), escaping '<' and '>' and turning line breaks into <br/>.
    private void writeEscaped(String text, int start, int end)
    {
        // An empty or reversed range appends nothing.
        int len = end - start;
        if (len > 0)
        {
            // last is the offset, relative to start, of the first character not yet appended. Each
            // special character flushes the pending text and then its replacement, so "a<b"
            // appends "a", "&lt;" and, after the loop, "b"; "\r\n" gives two <br/>.
            int last = 0;
            int i = 0;
            while (i < len)
            {
                boolean changed = false;
                switch (text.charAt(start + i))
                {
                    case '<':
                        output.append2(text.substring(start + last, start + i));
                        output.append2("&lt;");
                        changed = true;
                        break;
                    case '>':
                        output.append2(text.substring(start + last, start + i));
                        output.append2("&gt;");
                        changed = true;
                        break;
                    case '\n':
                    case '\r':
                        output.append2(text.substring(start + last, start + i));
                        output.append2("<br/>");
                        changed = true;
                        break;
                }
                if (changed) last = i + 1;
                i++;
            }

            // record the rest
            if (start + last <= end) {
                // Appends whatever follows the last special character, which is an empty string
                // when the range ends with one.
                output.append2(text.substring(start + last, end));
            }
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void render(List nodes)
    {
        // Set before the list is handed over; it changes which text nodes a later process call
        // splits or writes.
        sentenceStarted = true;        
        tokenizer.splitRuns();
        tokenizer.renderList(nodes);
    }

    @Override
    public final void process()
    {
        Node header = article.getRootNode();
        // Traversal starts at the article root; each do-while pass handles the current node before
        // next() advances, so the root itself is handled and the loop ends when next() returns
        // false.
        TokenBuilder tb = new HtmlTokenBuilder(output);
        tb.start(header);

        // Morphology-article lists skip word splitting entirely: text is written whole in one
        // style span and any other node goes to the writer.
        if (output.getWordItem().getListType() == JNIEngine.eWordListType.MORPHOLOGY_ARTICLES) 
        {         
            do {
                Node node = tb.current();
                switch (node.type) {
                    case TEXT:
                        {
                            tb.openStyle();
                            String text = tb.current().text;
                            writeEscaped(text, 0, text.length());
                            tb.closeStyle();
                        }
                        break;
                    default:
                        flushToken(tb);
                }
            } while (tb.next());
        } else {
            do {
                Node node = tb.current();

                switch (node.type) {
                    case TEXT:
                        // A text node reaches the HTML here only if no sentence has been started
                        // or it has leading or trailing space; otherwise control falls through to
                        // flushToken.
                        if ((!sentenceStarted) || node.leadingSpace || node.trailingSpace) {
                            String text = tb.current().text;
                            // A node that is exactly one '\n' or '\r' becomes a single raw <br/>
                            // in the else branch below.
                            if ((text.length() != 1) || ((text.charAt(0) != '\n') && (text.charAt(0) != '\r'))) {
                                // If the builder reports splitsWords, the text is cut into word
                                // and separator spans; otherwise it is written in one style span.
                                if (tb.splitsWords())
                                {
                                    node = tb.current();
                                    text = node.text;
                                    int len = text.length();

                                    Node prev = node.prevNode;
                                    // When joining a preceding text node, the open word is closed
                                    // if the styles differ, this text starts with a separator, or
                                    // the previous text ends with one. Otherwise, as for "wor"
                                    // followed by "ld" in the same style, the word stays open
                                    // across both nodes.
                                    if ((prev != null) && (prev.type == NodeType.TEXT))
                                    {
                                        if (tb.isStyleOpen()) tb.closeStyle();

                                        boolean sameStyle = output.sameStyle(node.styleIndex, prev.styleIndex);
                                        String prevText = prev.text;                                     
                                        if ((tb.isWordOpen())
                                                && (
                                                        ((!sameStyle) ||
                                                        (output.isSeparator(text.charAt(0))) ||
                                                        (!TextUtils.isEmpty(prevText) && output.isSeparator(prevText.charAt(prevText.length() - 1))))
                                                )) {
                                            tb.closeWord();
                                        }
                                    }                                        

                                    // A new word opens only when the text begins with a
                                    // non-separator; leading separators are later written in a
                                    // style span with no word open.
                                    if ((!tb.isWordOpen())) {
                                        if (!output.isSeparator(text.charAt(0)))
                                        {                                           
                                            tb.openWord();                                                 
                                        }
                                    }
                                    tb.openStyle();

                                    // head marks the first character not yet written; tail is
                                    // filled by findBoundary.
                                    int head = 0;
                                    int tail = 0;
                                    for (int i=0; i < len; i++)
                                    {
                                        // While a word is open, each separator calls
                                        // endWord(false); while none is open, the first
                                        // non-separator ends the pending run that starts at head.
                                        if (tb.isWordOpen()) {
                                            if (output.isSeparator(text.charAt(i))) {
                                                tb.endWord(false);
                                            }
                                        } else {                                                
                                            if (!output.isSeparator(text.charAt(i)))
                                            {
                                                // found a character which is not a separator
                                                tail = findBoundary(text, head, i);
                                                // tail == head means the pending run holds only
                                                // separators, so it is emitted as one styled
                                                // segment. Otherwise, reached at i 4 on "ab, c" with
                                                // head 0, tail is 2: "ab" is written and its token
                                                // closed, ", " becomes a segment, and a new token
                                                // opens at 'c'.
                                                if (tail == head)
                                                {
                                                    emitSegment(tb, text, head, i);
                                                    startToken(tb);
                                                } else {
                                                    // emit the separators before the word
                                                    writeEscaped(text, head, tail);
                                                    endToken(tb);
                                                    emitSegment(tb, text, tail, i);
                                                    startToken(tb);
                                                }
                                                // The new word starts here, so its text is written
                                                // later from head.
                                                head = i;
                                            }
                                        }
                                    }

                                    // flush the word
                                    tail = findBoundary(text, head, len);
                                    if (output.isSeparator(text.charAt(len - 1)))
                                    {                                                                                     
                                        // Trailing separators: the last word part, if any, is
                                        // written and its token closed, then the separators go out
                                        // as a styled segment outside it.
                                        if (tail > head) {
                                            writeEscaped(text, head, tail);
                                            endToken(tb);
                                        }
                                        emitSegment(tb, text, tail, len);
                                    }
                                    else
                                    {
                                        writeEscaped(text, head, len);

                                        // No trailing separator: the token stays open so the word
                                        // can run on into the next text node, unless the next node
                                        // is not text or highlighting stops after this node. With
                                        // no next node it stays open until the check after the
                                        // loop.
                                        Node nNode = node.nextNode;
                                        if ((nNode != null)) {
                                            if (nNode.type != NodeType.TEXT) {
                                                endToken(tb);
                                            }
                                            else if (node.highlighted && !nNode.highlighted) {
                                                endToken(tb);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // On the unsplit path, any open style and word are closed
                                    // first, and a highlighted node is wrapped in a <span shdd-hl>
                                    // around its own style span.
                                    if (tb.isStyleOpen()) tb.closeStyle();
                                    if (tb.isWordOpen()) tb.closeWord();
                                    boolean isHighlighted = tb.current().highlighted; 
                                    if (isHighlighted)
                                    {
                                        output.append2("<span shdd-hl>");
                                    }                                    
                                    tb.openStyle();
                                    writeEscaped(text, 0, text.length());
                                    tb.closeStyle();
                                    if (isHighlighted)
                                    {
                                        output.append2("</span>");
                                    }
                                }
                                break;
                            } else {
                                writeText("<br/>");
                                break;
                            }
                        }
                        /* fall through */
                    default:
                        flushToken(tb);
                }
            }
            while (tb.next());
            // Closes the style and word that a final text node may have left open.
            if (tb.current().type == NodeType.TEXT) {
                tb.closeStyle();
                tb.closeWord();
            }
        }
    }

}
