package com.evrivo.translation.model;

/**
 * A popup article: written as a link to the article it shows.
 */
public final class BlockNode extends LinkNode
{
    public String color;

    public BlockNode(int index, int type)
    {
        // Index and type go up to LinkNode unchanged.
        super(index, type);
    }
}
