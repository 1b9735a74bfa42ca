package com.evrivo.translation.model;

/**
 * One element of a rendered article as the engine builds it. Nodes are chained in document order
 * through prevNode/nextNode; parent points at the node that follows, which is where the highlight
 * walk goes next.
 */
public class Node
{
    public int type;
    public String text;
    public int length;
    /**
     * Index into the dictionary's style list (getStyleInfo); the CSS class is S<styleIndex>.
     */
    public int styleIndex;
    public int languageId;
    public Node prevNode;
    public Node nextNode;
    public Node parent;
    public boolean leaf;
    public boolean highlightable;
    public boolean highlighted;
    public boolean isWord;
    public boolean isLink;
    public boolean matched;
    public boolean leadingSpace;
    public boolean trailingSpace;

    public Node(int index, String text, int type)
    {
        // The first constructor argument is always the style index, whatever a subclass calls it.
        this.styleIndex = index;
        this.text = text;
        this.type = type;
        // length is set only here, so giving text a new value later leaves it as it was. Null text
        // counts as length 0.
        this.length = text == null ? 0 : text.length();
    }

    public boolean hasSameStyle(Node other)
    {
        // A null node never has the same style.
        return other != null && other.styleIndex == styleIndex;
    }
}
