/*
 * Writes the HTML for a token walk into a WordTranslator. Style spans get the class S followed by
 * the current node's styleIndex, plus shdd-hl when the node is highlighted. Word anchors pass
 * their own URI-encoded text and the node's languageId to g(). Three flags record what is open, so
 * spans never nest and an anchor tag is written once.
 */
package com.evrivo.translation.html;

import com.evrivo.translation.WordTranslator;
import com.evrivo.translation.model.Node;

/**
 * Writes style spans (class S<style>) and word anchors into the translator's page. A tapped word
 * anchor calls g() with its own text and the language of its style.
 */
public final class HtmlTokenBuilder extends TokenBuilder
{
    private final WordTranslator output;
    private boolean styleOpen;
    /**
     * Means a word is in progress, while wordTagOpen means its <a> is in the output.
     * endWord(false) clears only this flag, so the next openWord continues inside the same anchor.
     */
    private boolean wordOpen;
    private boolean wordTagOpen;

    public HtmlTokenBuilder(WordTranslator output)
    {
        this.output = output;
    }

    @Override
    public final boolean isStyleOpen()
    {
        return styleOpen;
    }

    @Override
    public final void openStyle()
    {
        // An open span is closed first, so two opens in a row give sibling spans such as S3 and
        // then S4, never nested ones.
        if (styleOpen)
        {
            closeStyle();
        }
        Node node = current();
        output.append2("<span class=\"S").append2(String.valueOf(node.styleIndex)).append2("\"")
                .append2(node.highlighted ? " shdd-hl>" : ">");
        styleOpen = true;
    }

    @Override
    public final void closeStyle()
    {
        if (styleOpen)
        {
            output.append2("</span>");
            styleOpen = false;
        }
    }

    @Override
    public final boolean isWordOpen()
    {
        return wordOpen;
    }

    @Override
    public final void openWord()
    {
        if (!wordTagOpen)
        {
            output.append2("<a shdd-word shdd-onclick=\"g(encodeURIComponent(this.textContent),")
                    .append2(String.valueOf(current().languageId)).append2(");\">");
            wordTagOpen = true;
        }
        wordOpen = true;
    }

    @Override
    public final void closeWord()
    {
        if (wordTagOpen)
        {
            output.append2("</a>");
            wordTagOpen = false;
        }
        wordOpen = false;
    }

    @Override
    public final void endWord(boolean close)
    {
        if (close)
        {
            closeWord();
        }
        else
        {
            wordOpen = false;
        }
    }

    @Override
    public final boolean splitsWords()
    {
        Node node = current();
        // Words are cut only in text that is highlightable and is not a link.
        return node.highlightable && !node.isLink;
    }
}
