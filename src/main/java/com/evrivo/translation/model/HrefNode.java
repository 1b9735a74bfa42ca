package com.evrivo.translation.model;

/**
 * A popup image; href is the image's index.
 */
public final class HrefNode extends Node
{
    public boolean marked;
    /**
     * 0 until set; an image index, not a URL.
     */
    public int href;
    public boolean selectable;

    public HrefNode(int index, int type)
    {
        super(index, null, type);
    }
}
