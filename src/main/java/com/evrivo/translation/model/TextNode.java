package com.evrivo.translation.model;

/**
 * A run of article text. It is a leaf and can be highlighted unless the engine says otherwise.
 */
public final class TextNode extends Node
{
    public boolean inHideControl;

    public TextNode(int index, String text, int type)
    {
        super(index, text, type);
        leaf = true;
        highlightable = true;
    }

    public TextNode()
    {
        // Text is null, so length is 0, yet the node still counts as a highlightable leaf.
        this(0, null, NodeType.TEXT);
    }

    /**
     * The tail of src from position cut on, with src's style and flags.
     */
    public TextNode(TextNode src, int cut)
    {
        // src.text must not be null, and cut must lie between 0 and its length. For "example" and
        // cut 2 the tail is "ample", of length 5.
        this(src.styleIndex, src.text.substring(cut), src.type);
        languageId = src.languageId;
        highlightable = src.highlightable;
        isLink = src.isLink;
        inHideControl = src.inHideControl;
        // The tail keeps src's parent, so the highlight walk goes on from it as it would from src.
        parent = src.parent;
        isWord = !src.isWord;
    }
}
