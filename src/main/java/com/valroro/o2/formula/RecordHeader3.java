/*
 * Reads and writes a fixed four-byte record header packed into one little-endian int. Version is
 * in bits 0–7, type in bits 8–15, instance in bits 16–23, record level in bits 24–28, and two
 * flags in bits 29 and 30. readFrom and writeTo wrap readHeader and writeHeader with a stream and
 * a four-byte buffer. Because they call the overridable header methods, a subclass that changes
 * the layout changes the stream path too.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.BorderEnums.BorderType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordHeader3 extends RefCounted
{
    public RecordHeader3()
    {
        version = 0;
        type = BorderType._brc_type_none;
        instance = 0;
        recordLevel = 0;
        isContainer = false;
        hasAdditionalData = false;
    }

    public static char headerSize()
    {
        return 4;
    }

    public int readHeader(byte[] buffer, int pos)
    {
        // Example: the bytes 01 02 03 25 give 0x25030201, so version is 1, type comes from value
        // 2, instance is 3, record level is 5, and isContainer is true because 0x25 has the 0x20
        // bit set.
        int val = (buffer[pos++] & 0xFF) + ((buffer[pos++] & 0xFF) << 8) +
                  ((buffer[pos++] & 0xFF) << 16) + ((buffer[pos++] & 0xFF) << 24);
        version = (byte)(val & 0xFF);
        type = BorderType.fromValue((int)((val & 0xFF00) >>> 8));
        instance = (byte)((val & 0xFF0000) >>> 16);
        recordLevel = (byte)((val & 0x1F000000) >>> 24);
        isContainer = (val & 0x20000000) != 0;
        hasAdditionalData = (val & 0x40000000) != 0;
        // Returns the position just past the four bytes it read.
        return pos;
    }

    public boolean readFrom(ByteArrayReader stream)
    {
        char sz = headerSize();
        byte[] buf = new byte[sz];
        boolean suc = BinaryIo.readBytes(stream, buf, 0, sz, true);
        // The buffer is parsed even when the read reports failure, so the caller must check the
        // returned flag.
        readHeader(buf, 0);
        return suc;
    }

    public boolean writeTo(DataBlockWriter stream)
    {
        char sz = headerSize();
        byte[] buf = new byte[sz];
        writeHeader(buf, 0);
        return BinaryIo.writeBytes(stream, buf, 0, sz);
    }

    public int writeHeader(byte[] buffer, int pos)
    {
        // Bit 31 is always written as zero, and the record level is masked to five bits, so a
        // level of 33 is written as 1.
        int val = (int)((version & 0xFF) | ((type.getValue() & 0xFF) << 8) | ((instance & 0xFF) << 16) | ((recordLevel & 0x1F) << 24) |
                        (isContainer ? 0x20000000 : 0) | (hasAdditionalData ? 0x40000000 : 0));
        buffer[pos++] = (byte)(val & 0xFF);
        buffer[pos++] = (byte)((val & 0xFF00) >>> 8);
        buffer[pos++] = (byte)((val & 0xFF0000) >>> 16);
        buffer[pos++] = (byte)((val & 0xFF000000) >>> 24);
        return pos;
    }

    public byte version;
    public BorderType type;
    public byte instance;
    public byte recordLevel;
    public boolean isContainer;
    public boolean hasAdditionalData;
}
