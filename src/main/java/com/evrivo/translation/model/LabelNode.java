/*
 * Node without text for a collapsible block. It carries a label, a hidden flag, a block id and a
 * marked flag.
 */
package com.evrivo.translation.model;

/**
 * A collapsible (hide) block.
 */
public final class LabelNode extends Node
{
    public boolean marked;
    public String label;
    public boolean hidden;
    public int blockId;

    public LabelNode(int index, int type)
    {
        super(index, null, type);
    }
}
