/*
 * Collects appended values in one StringBuilder; build() returns that builder itself, not a copy.
 */
package com.evrivo.translation;

public final class HtmlBuffer implements OutputBuilder
{
    private final StringBuilder buffer = new StringBuilder(4096);

    @Override
    public final void append(Object obj)
    {
        buffer.append(obj);
    }

    @Override
    public final CharSequence build()
    {
        return buffer;
    }
}
