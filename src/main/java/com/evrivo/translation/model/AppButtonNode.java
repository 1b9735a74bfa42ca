/*
 * Node without text for an app button, with a marked flag and a name.
 */
package com.evrivo.translation.model;

public final class AppButtonNode extends Node
{
    public boolean marked;
    public String name;

    public AppButtonNode(int index, int type)
    {
        super(index, null, type);
    }
}
