package com.evrivo.translation.html;

import com.evrivo.translation.model.Node;

/**
 * Walks the node list and keeps track of the open style span and the open word anchor while text
 * is written.
 */
public abstract class TokenBuilder
{
    private Node current;

    /**
     * Starting from ArticleNodes.getRootNode() makes the first next() land on the first node;
     * starting from null makes next() return false.
     */
    public void start(Node node)
    {
        current = node;
    }

    public final Node current()
    {
        return current;
    }

    /**
     * Moves to the next node; stays on the last one and returns false at the end.
     */
    public final boolean next()
    {
        if (current == null || current.nextNode == null)
        {
            return false;
        }
        current = current.nextNode;
        return true;
    }

    public abstract boolean isStyleOpen();

    public abstract void openStyle();

    public abstract void closeStyle();

    public abstract boolean isWordOpen();

    public abstract void openWord();

    public abstract void closeWord();

    /**
     * Ends the current word. With close set its anchor is closed at once, otherwise the anchor
     * stays open for the characters still to be written and closeWord() closes it.
     */
    public abstract void endWord(boolean close);

    /**
     * True when the current text is cut into tappable words.
     */
    public abstract boolean splitsWords();
}
