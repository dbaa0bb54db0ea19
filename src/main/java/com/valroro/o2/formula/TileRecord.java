/*
 * Holds a RangeRecord4 header, a marker and an int count, and reads and writes them on a
 * little-endian stream in that order. A 2-byte slot sits before the marker; it is dropped on read
 * and written as zero. The count is taken from BinaryIo.cursorPosition and written with writeInt.
 * length counts the header plus 8 bytes for the slot, marker and count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TileRecord extends FormatRule {

    protected RangeRecord4 header;

    protected char marker;

    protected int count;

    public RangeRecord4 getHeader() {
        return this.header;
    }

    public void setMarker(char value) {
        this.marker = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    @Override()
    public boolean parseBytes(FormatChar format, LittleEndianReader reader, int length) {
        // Only the header result is returned; the field reads are not checked.
        boolean result = getHeader().readFrom(reader);
        BinaryIo.readChar2(reader);
        setMarker(BinaryIo.readChar2(reader));
        setCount(BinaryIo.cursorPosition(reader));
        return result;
    }

    @Override()
    public boolean writeBytes(FormatChar format, PaddingWriter writer) {
        boolean result = getHeader().matches(writer);
        BinaryIo.writeChar2(writer, '\0');
        BinaryIo.writeChar2(writer, getMarker());
        BinaryIo.writeInt(writer, getCount());
        return result;
    }

    public void clear() {
        this.header = null;
    }

    @Override()
    public int length(FormatChar format) {
        int result = 0;
        result = (getHeader().estimateSize() + 4 + 4);
        return result;
    }

    public char getMarker() {
        return this.marker;
    }

    public int getCount() {
        return this.count;
    }

    public TileRecord() {
        super();
        this.header = new RangeRecord4();
        getHeader().kind = ((char) (2172));
        this.marker = '\0';
        this.count = 0;
    }

    @Override()
    public void onDealloc() {
        // Drops the header, after which getHeader returns null and header-using methods throw.
        clear();
    }
}
