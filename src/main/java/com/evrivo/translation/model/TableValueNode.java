package com.evrivo.translation.model;

/**
 * One token of a test block. Its type field is the token's own kind (a string), not the node kind.
 */
public final class TableValueNode extends Node
{
    public boolean ignored;
    public int parentId;
    /**
     * Hides Node.type: read through a Node reference, type is still the int node kind.
     */
    public String type;
    public String value;

    public TableValueNode(int index, String text, int type)
    {
        super(index, text, type);
    }
}
