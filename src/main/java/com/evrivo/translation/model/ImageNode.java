/*
 * Node subclass storing size, element id, marked flag, and source and target indices that start at
 * -1.
 */
package com.evrivo.translation.model;

public final class ImageNode extends Node
{
    public boolean marked;

    public int sourceIndex = -1;

    public int targetIndex = -1;
    
    public int width;
    
    public int height;

    public int elementId;

    public ImageNode(int index, int type) { 
        super(index, null, type);
    }

}
