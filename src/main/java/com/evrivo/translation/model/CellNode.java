/*
 * Node subclass that only stores public cell fields: background, border and width strings, row and
 * column spans, two integer alignments and a marked flag.
 */
package com.evrivo.translation.model;

public final class CellNode extends Node
{
    public String background;
    public String borderStyle;
    public String width;
    public String borderColor;
    public String borderWidth;
    public boolean marked;
    public int rowSpan;
    public int colSpan;
    /**
     * Both alignments start at 0.
     */
    public int textAlign = 0;
    public int verticalAlign = 0;

    public CellNode(int index, int type) {
        super(index, null, type);
    }

}
