/*
 * Node without text for a button, with a marked flag and a name.
 */
package com.evrivo.translation.model;

public final class ButtonNode extends Node
{
    public boolean marked;
    public String name;

    public ButtonNode(int index, int type)
    {
        super(index, null, type);
    }
}
