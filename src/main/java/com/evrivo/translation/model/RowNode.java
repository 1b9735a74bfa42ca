package com.evrivo.translation.model;

public final class RowNode extends Node
{
    public boolean marked;

    public RowNode(int index, int sourceId)
    {
        super(index, null, sourceId);
    }
}
