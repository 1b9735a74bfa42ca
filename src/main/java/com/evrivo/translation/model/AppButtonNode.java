package com.evrivo.translation.model;

public final class AppButtonNode extends Node
{
    public boolean marked;
    public String name;

    public AppButtonNode(int index, int sourceId)
    {
        super(index, null, sourceId);
    }
}
