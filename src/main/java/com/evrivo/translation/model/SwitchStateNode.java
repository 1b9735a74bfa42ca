/*
 * Node without text for a switch state. parent is stored as styleIndex, and marked is true only
 * when nodeId is 1.
 */
package com.evrivo.translation.model;

public final class SwitchStateNode extends Node
{
    public boolean marked;

    public SwitchStateNode(int parent, int nodeId)
    {
        super(parent, null, NodeType.SWITCH_STATE);
        marked = nodeId == 1;
    }
}
