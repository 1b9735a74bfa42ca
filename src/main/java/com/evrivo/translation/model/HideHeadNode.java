package com.evrivo.translation.model;

/**
 * The clickable head of a hide block; bodyId names the block it shows and hides.
 */
public final class HideHeadNode extends Node
{
    public boolean marked;
    public String label;
    /**
     * Both ids stay 0 until they are set.
     */
    public int bodyId;
    public int headId;

    public HideHeadNode(int index, int type)
    {
        super(index, null, type);
    }
}
