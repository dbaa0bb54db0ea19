package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * One entry of a SymbolBlock: the single descriptor byte that follows the block's names, one per
 * name (SymbolBlock reads and writes them in name order and checks one byte per entry).
 */
class SymbolEntry extends RefCounted {
    public byte value = 0;

    /** Bytes one entry takes in the block. */
    public static int size() {
        return 1;
    }

    /** Reads the entry at offset and returns the offset just past it. */
    public int read(byte[] buf, int offset) {
        this.value = buf[offset];
        return offset + 1;
    }

    /** Writes the entry at offset and returns the offset just past it. */
    public int write(byte[] buf, int offset) {
        buf[offset] = this.value;
        return offset + 1;
    }

    @Override
    public void onDealloc() {
    }
}
