/*
 * Node subclass that only adds a marked flag and a text string.
 */
package com.evrivo.translation.model;

public final class AnchorNode extends Node
{
    public boolean marked;

    public String text;

    public AnchorNode(int index, int type) { 
        super(index, null, type);
    }

}
