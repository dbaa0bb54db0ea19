/*
 * Serializes a count-prefixed list of ints: one int count followed by that many int values.
 * getSize gives the matching byte size for writing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class IntArrayRecord2 extends RefCounted
{
    public int count;
    public int[] values;
    
    public IntArrayRecord2() {
        this.count = 0;
        this.values = null;
    }
    
    /**
     * For a count of 3 the size is 4 + 3 * 4 = 16 bytes.
     */
    public int getSize() {
        return 4 + this.count * 4;
    }
    
    public boolean readRecord(final ByteArrayReader reader, final ParseContext parseContext) {
        this.count = BinaryIo.readInt(reader);
        // The upper bound keeps 4 + count * 4 inside int range for getSize. A negative or
        // too-large count leaves an empty array and reports failure, and no values are read.
        if (this.count < 0 || this.count > (Integer.MAX_VALUE - 4) / 4) {
            this.count = 0;
            this.values = new int[0];
            return false;
        }
        this.values = new int[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.values[i] = BinaryIo.readInt(reader);
        }
        return true;
    }
    
    public boolean writeRecord(final DataBlockWriter writer, final ParseContext parseContext) {
        boolean b = BinaryIo.writeInt(writer, this.count);
        // Stops at the first failed write. values must hold at least count entries.
        for (int i = 0; i < this.count && b; ++i) {
            b = (b && BinaryIo.writeInt(writer, this.values[i]));
        }
        return b;
    }
    
    @Override
    public void onDealloc() {
        this.values = null;
    }
}
