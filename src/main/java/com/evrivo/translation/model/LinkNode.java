package com.evrivo.translation.model;

/**
 * A link to another entry. It is built without text, so its length is 0.
 */
public class LinkNode extends Node
{
    public boolean marked;
    /**
     * Word list of the target.
     */
    public int path;
    /**
     * Entry of the target within that list.
     */
    public int entryId;
    public int linkType;
    /**
     * Starts empty rather than null.
     */
    public String fragment = "";
    public int self;
    public int elementId;

    public LinkNode(int index, int type)
    {
        super(index, null, type);
    }
}
