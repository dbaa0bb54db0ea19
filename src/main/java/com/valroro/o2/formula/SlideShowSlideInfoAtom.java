/*
 * Reads and writes a fixed body: an int, an unsigned int, two bytes, a 16-bit flags word, one more
 * byte and three padding bytes. Only the even flag bits 0 to 12 are kept as booleans. Writing
 * rebuilds the word from them and pads with three zero bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideShowSlideInfoAtom extends RepeatNode {
    public int intValue = 0;
    public int unsignedValue = 0;
    public byte firstByte = 0;
    public byte secondByte = 0;
    public boolean bit0 = false;
    public boolean bit2 = false;
    public boolean bit4 = false;
    public boolean bit6 = false;
    public boolean bit8 = false;
    public boolean bit10 = false;
    public boolean bit12 = false;
    public byte trailingByte = 0;

    public SlideShowSlideInfoAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_SlideShowSlideInfoAtom.getValue());
        this.intValue = 0;
        this.unsignedValue = 0;
        this.firstByte = 0;
        this.secondByte = 0;
        this.bit0 = false;
        this.bit2 = false;
        this.bit4 = false;
        this.bit6 = false;
        this.bit8 = false;
        this.bit10 = false;
        this.bit12 = false;
        this.trailingByte = 0;
    }

    @Override
    public int getDepth() {
        // The parts sum to 4 + 4 + 1 + 1 + 2 + 1 + 1 + 1 + 1 = 16 bytes, the same amount
        // readRecordBody consumes.
        return super.getDepth()
            + 4
            + 4
            + 1
            + 1
            + 1*2
            + 1
            + 1
            + 1
            + 1;
    }

    @Override
    public void acceptEmpty(ShapeGroup2 target) {
        super.acceptEmpty(target);
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        this.intValue = BinaryIo.readInt(input);
        this.unsignedValue = BinaryIo.readUnsignedInt(input);
        this.firstByte = BinaryIo.readByte(input);
        this.secondByte = BinaryIo.readByte(input);
        {
            // Flags 0x0411 sets bit0, bit4 and bit10; odd bits and bits above 12 are not stored,
            // so they come back as zero on write.
            char flags = BinaryIo.readChar(input);
            this.bit0 = ((flags & 1) != 0);
            this.bit2 = ((flags & 4) != 0);
            this.bit4 = ((flags & 0x10) != 0);
            this.bit6 = ((flags & 0x40) != 0);
            this.bit8 = ((flags & 0x100) != 0);
            this.bit10 = ((flags & 0x400) != 0);
            this.bit12 = ((flags & 0x1000) != 0);
        }
        this.trailingByte = BinaryIo.readByte(input);
        // The three padding bytes are skipped, and the read reports success without checking the
        // stream.
        input.advance(3);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        // Fields are written in the same order they are read, stopping at the first failed write.
        return BinaryIo.writeInt(output, this.intValue)
            && BinaryIo.writeUnsignedInt(output, this.unsignedValue)
            && BinaryIo.writeByte(output, this.firstByte)
            && BinaryIo.writeByte(output, this.secondByte)
            && BinaryIo.writeChar2(output, (char) ((this.bit0?1:0)
                | (this.bit2?4:0)
                | (this.bit4?16:0)
                | (this.bit6?64:0)
                | (this.bit8?256:0)
                | (this.bit10?1024:0)
                | (this.bit12?4096:0)
            ))
            && BinaryIo.writeByte(output, this.trailingByte)
            && BinaryIo.writeByte(output, (byte)0)
            && BinaryIo.writeByte(output, (byte)0)
            && BinaryIo.writeByte(output, (byte)0);
    }

    @Override
    public void onDealloc() {
    }
}
