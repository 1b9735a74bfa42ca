/*
 * Node subclass that only stores public fields: label, target and header strings, offsets,
 * position, element and sound ids, speed and a marked flag.
 */
package com.evrivo.translation.model;

public final class SoundNode extends Node
{
    public String label;
    public String target;
    public boolean marked;
    public int startOffset;
    public int endOffset;
    public int position;
    public int elementId;
    public String header;
    public int soundId;
    public int speed;

    public SoundNode(int index, int type) {
        super(index, null, type);
    }

}
