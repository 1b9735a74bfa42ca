package com.evrivo.translation.model;

public final class CellNode extends Node
{
    public String source;
    public String target;
    public String note;
    public String pronunciation;
    public String transcription;
    public boolean marked;
    public int startOffset;
    public int endOffset;
    /**
     * Level and rank both start at 0.
     */
    public int level = 0;
    public int rank = 0;

    public CellNode(int index, int sourceId) {
        // Cell content is kept in the string fields, not in the base node text, which is null.
        super(index, null, sourceId);
    }

}
