/*
 * Holds the type of one test block and appends its tokens in the order they arrive.
 */
package com.evrivo.translation;

import com.evrivo.translation.model.TableValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the tokens of one test block.
 */
public final class TableBuilder
{
    /**
     * Stays 0 until setType runs.
     */
    private int type;
    private final List<TableValueNode> values = new ArrayList<TableValueNode>();

    public final void setType(int type)
    {
        this.type = type;
    }

    public final int getType()
    {
        return type;
    }

    public final void addValue(TableValueNode value)
    {
        values.add(value);
    }
}
