/*
 * Format rule holding a two-byte kind, an embedded FlagsRecord2 and two int row bounds, all
 * little-endian. It can be read or written through a stream reader and writer, or directly in a
 * byte array at a position held in an IntHolder, which each step advances by the bytes it used.
 * onAttach and canAdopt copy and compare all four fields, handing the flags part to FlagsRecord2.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RangeRecord4 extends FormatRule {

    public char kind = '\0';
    public FlagsRecord2 range;
    public int firstRow;  // int32_t
    public int lastRow;   // int32_t

    public RangeRecord4()
    {
        kind = '\0';
        range = new FlagsRecord2();;
        firstRow = 0;
        lastRow = 0;
    }

    @Override
    public void onAttach(FormatRule other)
    {
        super.onAttach(other);
        RangeRecord4 src = (RangeRecord4) other;
        this.kind = src.kind;
        // The flags are copied into this record's own FlagsRecord2 instead of sharing the source's
        // instance, since onDealloc releases this record's copy.
        this.range.onAttach(src.range);
         this.firstRow = src.firstRow;
        this.lastRow = src.lastRow;
    }

    public boolean readFrom(LittleEndianReader reader)
    {
        this.kind = BinaryIo.readChar2(reader);
        boolean ok = this.range.readFlags(reader);
        // The row bounds are read only after the flags succeed; on failure they keep their earlier
        // values.
        if (ok)
        {
            this.firstRow = BinaryIo.cursorPosition(reader);
            this.lastRow = BinaryIo.cursorPosition(reader);
        }
        return ok;
    }

    public boolean matches(PaddingWriter writer)
    {
        boolean ok = BinaryIo.writeChar2(writer, this.kind);
        ok = ok && this.range.writeFlags(writer);
        ok = ok && BinaryIo.writeInt(writer, this.firstRow);
        ok = ok && BinaryIo.writeInt(writer, this.lastRow);
        return ok;
    }

    @Override
    public boolean readFrom(byte[] source, IntHolder pos)
    {
        // Two bytes are combined low byte first: bytes 0x34, 0x12 give kind 0x1234, and then the
        // position moves by two.
        this.kind = (char) (((source[pos.getValue()] & 0xffl)) + ((source[pos.getValue() + (1)] & 0xffl) << 8));
        if (pos != null) { pos.setValue(pos.getValue() + 2); }
        boolean ok = this.range.readFrom(source, pos);
        if (ok)
        {
            // Four bytes are assembled little-endian and cast to int: bytes 0x05, 0x00, 0x00, 0x00
            // give 5, and 0xFF in the top byte yields a negative row.
            this.firstRow = (int) (((source[pos.getValue()] & 0xffl)) + ((source[pos.getValue() + (1)] & 0xffl) << 8) + ((source[pos.getValue() + (2)] & 0xffl) << 16) + ((source[pos.getValue() + (3)] & 0xffl) << 24));
            if (pos != null) { pos.setValue(pos.getValue() + 4); }
            this.lastRow = (int) (((source[pos.getValue()] & 0xffl)) + ((source[pos.getValue() + (1)] & 0xffl) << 8) + ((source[pos.getValue() + (2)] & 0xffl) << 16) + ((source[pos.getValue() + (3)] & 0xffl) << 24));
            if (pos != null) { pos.setValue(pos.getValue() + 4); }
        }
        return ok;
    }

    @Override
    public boolean canAdopt(FormatRule other)
    {
        RangeRecord4 another = (RangeRecord4) other;
        // Adoption needs all four fields to be equal; the flags comparison is handed to
        // FlagsRecord2.canAdopt.
        return this.kind == another.kind && this.range.canAdopt(another.range) && this.firstRow == another.firstRow && this.lastRow == another.lastRow;
    }

    @Override
    public boolean writeTo(byte[] dest, IntHolder pos)
    {
        // Bytes are stored low byte first, mirroring readFrom(byte[], IntHolder); dest must have
        // room from pos onward.
        dest[pos.getValue()] = (byte) ((this.kind) & 0xff);
        dest[pos.getValue() + (1)] = (byte) (((this.kind) & 0xff00) >>> 8);
        if (pos != null) { pos.setValue(pos.getValue() + 2); }
        boolean ok = this.range.writeTo(dest, pos);
        if (ok)
        {
            dest[pos.getValue()] = (byte) ((this.firstRow) & 0xff);
            dest[pos.getValue() + (1)] = (byte) (((this.firstRow) & 0xff00) >>> 8);
            dest[pos.getValue() + (2)] = (byte) (((this.firstRow) & 0xff0000) >>> 16);
            dest[pos.getValue() + (3)] = (byte) (((this.firstRow) & 0xff000000) >>> 24);
            if (pos != null) { pos.setValue(pos.getValue() + 4); }
            dest[pos.getValue()] = (byte) ((this.lastRow) & 0xff);
            dest[pos.getValue() + (1)] = (byte) (((this.lastRow) & 0xff00) >>> 8);
            dest[pos.getValue() + (2)] = (byte) (((this.lastRow) & 0xff0000) >>> 16);
            dest[pos.getValue() + (3)] = (byte) (((this.lastRow) & 0xff000000) >>> 24);
            if (pos != null) { pos.setValue(pos.getValue() + 4); }
        }
        return ok;
    }

    @Override
    public FormatRule newInstance()
    {
        return new RangeRecord4();
    }

    @Override
    public int estimateSize()
    {
        // Two bytes of kind, the flags' own size and four bytes for each row bound, which is 10
        // plus the flags size.
        int size = 0;
        size += 2;
        size += this.range.estimateSize(); // Embedded object has dynamic size
        size += 4;
        size += 4;
        return size;
    }

    @Override
    public void onDealloc()
    {
        if (this.range != null) { this.range.release(); this.range = null; }
    }
}
