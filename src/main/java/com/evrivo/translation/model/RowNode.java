/*
 * Node without text for a table row, with a marked flag.
 */
package com.evrivo.translation.model;

public final class RowNode extends Node
{
    public boolean marked;

    public RowNode(int index, int type)
    {
        super(index, null, type);
    }
}
