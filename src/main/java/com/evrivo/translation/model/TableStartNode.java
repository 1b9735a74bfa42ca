package com.evrivo.translation.model;

/**
 * Start or end of a test (quiz) block; marked is the test's type.
 */
public final class TableStartNode extends Node
{
    public boolean end;
    /**
     * Here marked is an int, unlike the boolean marked of the other node classes.
     */
    public int marked;
    public int parentId;

    public TableStartNode(int index, String text, int type)
    {
        super(index, text, type);
    }
}
