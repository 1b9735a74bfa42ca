/*
 * Node subclass that only stores public fields: source and target indices, start and end offsets,
 * direction, alignment, display mode, element id and a marked flag.
 */
package com.evrivo.translation.model;

public final class IndentNode extends Node
{
    public int sourceIndex;

    public int targetIndex;

    public boolean marked;

    public int startOffset;

    public int endOffset;

    public int direction;

    /**
     * Text alignment: 0 left (the start value), 1 centre, 2 right, 3 justified.
     */
    public int alignment = 0;

    public int elementId;

    public int displayMode;

    public IndentNode(int index, int type) {
        super(index, null, type);
    }

}
