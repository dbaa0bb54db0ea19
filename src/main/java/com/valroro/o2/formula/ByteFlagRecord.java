/*
 * Holds one byte of flags: read stores the unsigned byte in a char field, and write emits its low
 * eight bits back to the stream.
 */
package com.valroro.o2.formula;

class ByteFlagRecord extends com.valroro.o2.formula.FormatRule
{
    public ByteFlagRecord()
    {
        flags = 0;
    }

    public boolean read(com.valroro.o2.xml.LittleEndianReader reader)
    {
        flags = (char)(com.valroro.o2.xml.BinaryIo.readByte(reader) & 0xff);
        return true;
    }

    public boolean write(com.valroro.o2.xml.PaddingWriter writer)
    {
        return com.valroro.o2.xml.BinaryIo.writeByte(writer, (byte)(flags & 0xff));
    }

    public char flags = 0;
}
