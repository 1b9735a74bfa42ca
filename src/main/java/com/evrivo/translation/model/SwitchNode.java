package com.evrivo.translation.model;

/**
 * A switchable block; its states follow as SwitchStateNodes. thematic is the block's id, under
 * which its shown state is saved.
 */
public final class SwitchNode extends Node
{
    public boolean marked;
    public String label;
    public int thematic;
    public boolean noBreak;

    public SwitchNode(int total, int id, int start, int end, String guid, int parent, int nodeId)
    {
        // The parent argument is stored as the style index, and the node has no text.
        super(parent, null, NodeType.SWITCH);
        marked = nodeId == 1;
        label = guid;
        thematic = id;
    }
}
