/*
 * Reads and writes a body made of a FourByteField header, an int, two shorts, a 64-byte block, a
 * 16-bit flags word split into nine booleans, and two trailing bytes. getDepth sums the same
 * parts, so it must change with any change to the layout. Writing rebuilds the flags word from the
 * booleans and writes the trailing bytes as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideShowDocInfoAtom extends RepeatNode {
    public FourByteField header = null;
    public int intValue = 0;
    public short firstShort = 0;
    public short secondShort = 0;
    public byte[] data = null;
    public boolean bit0 = false;
    public boolean bit1 = false;
    public boolean bit2 = false;
    public boolean bit3 = false;
    public boolean bit4 = false;
    public boolean bit5 = false;
    public boolean bit6 = false;
    public boolean bit7 = false;
    public boolean bit8 = false;

    public SlideShowDocInfoAtom() {
        super((byte) 1, (char) 0, (char) TextEnums.RecordType.RT_SlideShowDocInfoAtom.getValue());
        header = new FourByteField();
        this.intValue = 0;
        this.firstShort = 0;
        this.secondShort = 0;
        data = null;
        this.bit0 = false;
        this.bit1 = false;
        this.bit2 = false;
        this.bit3 = false;
        this.bit4 = false;
        this.bit5 = false;
        this.bit6 = false;
        this.bit7 = false;
        this.bit8 = false;
    }

    @Override
    public int getDepth() {
        // With the header's own size h, the sum is h + 4 + 2 + 2 + 64 + 2 + 2, which is h + 76.
        return super.getDepth()
            + header.size()
            + 4
            + 1*2
            + 1*2
            + 64
            + 2
            + 2;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        boolean success = true;
        // The header result is kept, but the remaining fields are read even if the header failed.
        success = header.read(input, readState) && success;
        intValue = BinaryIo.readInt(input);
        firstShort = BinaryIo.readShort(input);
        secondShort = BinaryIo.readShort(input);
        // A new 64-byte buffer is allocated on each read, replacing any earlier one.
        success = (data = new byte[64]) != null && success;
        success = success && BinaryIo.readBytes(input, data, 0, 64, true);
        {
            // Bits 0 to 8 become bit0 to bit8: flags 0x105 sets bit0, bit2 and bit8, and any
            // higher bits are dropped; the two bytes after the word are then skipped.
            char flags = BinaryIo.readChar(input);
            bit0 = ((flags & 1) != 0);
            bit1 = ((flags & 2) != 0);
            bit2 = ((flags & 4) != 0);
            bit3 = ((flags & 8) != 0);
            bit4 = ((flags & 0x10) != 0);
            bit5 = ((flags & 0x20) != 0);
            bit6 = ((flags & 0x40) != 0);
            bit7 = ((flags & 0x80) != 0);
            bit8 = ((flags & 0x100) != 0);
        }
        input.advance(2);
        return success;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        // Each part is written only if the previous one succeeded, and data must hold at least 64
        // bytes, so it has to come from a read or be assigned before writing.
        return header.match(output, readState)
            && BinaryIo.writeInt(output, intValue)
            && BinaryIo.writeShort(output, firstShort)
            && BinaryIo.writeShort(output, secondShort)
            && BinaryIo.writeBytes(output, data, 0, 64)
            && BinaryIo.writeChar2(output, (char) ((bit0?1:0)
                | (bit1?2:0)
                | (bit2?4:0)
                | (bit3?8:0)
                | (bit4?16:0)
                | (bit5?32:0)
                | (bit6?64:0)
                | (bit7?128:0)
                | (bit8?256:0)))
            && BinaryIo.writeChar2(output, (char)0);
    }

    @Override
    public void onDealloc() {
        if (header != null) { header.release(); header = null; }
        data = null;
    }
}
