package com.evrivo.translation.model;

/**
 * An input of a test block: 0 text, 1 checkbox, 2 radio.
 */
public final class FormInputNode extends Node
{
    public boolean inputEnd;
    /**
     * 0 text, 1 checkbox, 2 radio; no other values are named here.
     */
    public int inputType;
    public String name;
    public String value;
    public String[] options;
    public int parentId;
    public String size;
    public String caption;

    public FormInputNode(int index, String text, int type)
    {
        super(index, text, type);
    }
}
