package com.evrivo.translation;

/**
 * Where a rendered article is written.
 */
public interface OutputBuilder
{
    void append(Object obj);

    /**
     * HtmlBuffer returns its own builder, so the result can change with later appends.
     */
    CharSequence build();
}
