package com.evrivo.translation.model;

public final class IndentNode extends Node
{
    public int sourceIndex;

    public int targetIndex;

    public boolean marked;

    public int startOffset;

    public int endOffset;

    public int wordCount;

    /**
     * Starts at 0, the top level.
     */
    public int depth = 0;

    public int elementId;

    public int displayMode;

    public IndentNode(int index, int sourceId) {
        // Indent nodes carry no text, so the text argument is null.
        super(index, null, sourceId);
    }

}
