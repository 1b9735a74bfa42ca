/*
 * Node without text that holds a URL and a marked flag.
 */
package com.evrivo.translation.model;

public final class UriNode extends Node
{
    public boolean marked;
    public String url;

    public UriNode(int index, int type)
    {
        super(index, null, type);
    }
}
