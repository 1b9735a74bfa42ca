package com.torvibex.dictionary;

/** Byte sizes of the selected items: all of them, and what the chosen storage already holds. */
final class SizeTotals {
    /**
     * A long, so sums above the int range of bytes do not overflow.
     */
    long totalSize;
    long storageSize;
}
