/*
 * Holds offsets, counts and flags for one span; isEmpty is true only when both counts are zero and
 * both flags are false, whatever the offsets.
 */
package com.valroro.wordprocessor;

class LayoutRunState {
    public int startOffset;
    public int endOffset;
    public int indentCount;
    public int spaceCount;
    public boolean hasSplit;
    public boolean hasBreak;

    public boolean isEmpty() {
        return indentCount == 0 && spaceCount == 0 && !hasSplit && !hasBreak;
    }
}
