/*
 * Holds one column's settings decoded by parseRecord from an 8-byte record: a width, plus an
 * outline level, a flag byte, a 5-bit data type and collapsed and hidden bits unpacked from a
 * second word. The constructor zeroes them all.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ColumnInfo extends RefCounted
{
    // Reads two little-endian ints: the width, then the packed flag word.
    public void parseRecord(final byte[] array) {
        this.width = ((array[0] & 0xFF) + ((array[1] & 0xFF) << 8) + ((array[2] & 0xFF) << 16) + ((array[3] & 0xFF) << 24));
        // In the second word, bits 0-7 give outlineLevel, bits 8-15 columnFlags, bits 16-20
        // dataType, bit 21 collapsed and bit 22 hidden, and higher bits are ignored. For example,
        // 0x00230105 gives level 5, flags 1, type 3, collapsed true and hidden false; array must
        // hold at least 8 bytes.
        final int n = ((array[5] & 0xFF) << 8) + (array[4] & 0xFF) + ((array[6] & 0xFF) << 16) + ((array[7] & 0xFF) << 24);
        this.outlineLevel = (byte)(0xFF & n);
        this.columnFlags = (byte)((0xFF00 & n) >>> 8);
        this.dataType = (byte)((0x1F0000 & n) >>> 16);
        this.collapsed = ((0x200000 & n) != 0x0);
        this.hiddenFlag = ((0x400000 & n) != 0x0);
    }
    
    @Override
    public void onDealloc() {
    }
    
    public ColumnInfo() {
        this.width = 0;
        this.outlineLevel = 0;
        this.columnFlags = 0;
        this.dataType = 0;
        this.collapsed = false;
        this.hiddenFlag = false;
    }
    
    public int width;
    public byte outlineLevel;
    public byte columnFlags;
    public byte dataType;
    public boolean collapsed;
    public boolean hiddenFlag;
}
