/*
 * Node subclass that only adds enabled and marked flags.
 */
package com.evrivo.translation.model;

public final class TableNode extends Node
{
    public boolean enabled;
    public boolean marked;

    public TableNode(int index, int type) {
        super(index, null, type);
    }

}
