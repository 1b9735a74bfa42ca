package com.torvibex.dictionary;

/** A screen that can show the handwriting input (PenReader) over its search field. */
public interface PenReaderHost {

    void startPenReader();

    boolean isPenReaderActive();

    void stopPenReader();
}
