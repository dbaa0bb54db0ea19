/*
 * Reads and writes a rectangle as four signed 16-bit values in left, top, right, bottom order. The
 * body is a fixed 8 bytes, which getSize reports.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class RectangleAtom2 extends RefCounted
{
    public short left;
    public short top;
    public short right;
    public short bottom;
    
    public RectangleAtom2() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }
    
    public int getSize() {
        // Four shorts of two bytes each.
        return 8;
    }
    
    public boolean readRecord(final ByteArrayReader reader, final ParseContext parseContext) {
        this.left = BinaryIo.readShort(reader);
        this.top = BinaryIo.readShort(reader);
        this.right = BinaryIo.readShort(reader);
        this.bottom = BinaryIo.readShort(reader);
        // Returns true without checking whether the reads ran past the data.
        return true;
    }
    
    public boolean writeRecord(final DataBlockWriter writer, final ParseContext parseContext) {
        // The && chain stops at the first failed write, so later fields are skipped.
        return BinaryIo.writeShort(writer, this.left) && BinaryIo.writeShort(writer, this.top) && BinaryIo.writeShort(writer, this.right) && BinaryIo.writeShort(writer, this.bottom);
    }
    
    @Override
    public void onDealloc() {
    }
}
