/*
 * Reads and writes the body of a current-user record. The body holds fixed header fields, an ANSI
 * string whose character count sits in the header, a trailing int, and an optional Unicode string.
 * The Unicode string is read only when the declared record length still has bytes left. writeBytes
 * emits the same sequence, deriving the count from the ANSI string.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CurrentUserRecord extends RepeatNode {
    public int               typeCode;
    public int               flags;
    public char              separator;
    public byte              majorVersion;
    public byte              minorVersion;
    /**
     * The ANSI string and its character count decide how many bytes follow the header.
     */
    public AnsiCString leadingChunk;
    public int               trailingCount;
    /**
     * Null unless the record had bytes left after trailingCount.
     */
    public UnicodeCString          optionalChunk;

    public CurrentUserRecord() {
        super((byte) 0, (char) 0, (char)TextEnums.RecordType.RT_CurrentUserAtom.getValue());
        typeCode = 0xE391C05F;
        flags = 0;
        separator = 0;
        majorVersion = 0;
        minorVersion = 0;
        leadingChunk = new AnsiCString();
        trailingCount = 0;
        optionalChunk = null;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        int startPos = reader.position();
        // record length, not kept
        BinaryIo.readInt(reader);
        typeCode = BinaryIo.readInt(reader);
        flags = BinaryIo.readInt(reader);
        // This one count sizes both the ANSI string and the optional Unicode string.
        char charCount = BinaryIo.readChar(reader);
        separator = BinaryIo.readChar(reader);
        majorVersion = BinaryIo.readByte(reader);
        minorVersion = BinaryIo.readByte(reader);
        // A two-byte field that is skipped on read and written back as zero.
        BinaryIo.readChar(reader);
        boolean screen = leadingChunk.readFrom(reader, charCount);
        trailingCount = BinaryIo.readInt(reader);
        // The optional string is read only when fewer than head.length bytes have been consumed
        // since startPos.
        if (reader.position() - startPos < this.head.length) {
            optionalChunk = new UnicodeCString();
            screen = screen && optionalChunk.readFrom(reader, charCount);
        }
        return screen;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        char charCount = (char)leadingChunk.charCount;
        // The first int is always written as 20, whatever was read, and the count is taken from
        // leadingChunk so the header matches the string that follows.
        boolean scheme = BinaryIo.putInt(writer, 20)
                         && BinaryIo.putInt(writer, typeCode)
                         && BinaryIo.putInt(writer, flags)
                         && BinaryIo.writeChar2(writer, charCount)
                         && BinaryIo.writeChar2(writer, separator)
                         && BinaryIo.writeByte(writer, majorVersion)
                         && BinaryIo.writeByte(writer, minorVersion)
                         && BinaryIo.writeChar2(writer, (char)0)
                         && leadingChunk.writeTo(writer)
                         && BinaryIo.putInt(writer, trailingCount);
        // A record read without the optional string is written back without it.
        if (optionalChunk != null) {
            scheme = scheme && optionalChunk.writeTo(writer);
        }
        return scheme;
    }

    @Override
    public void onDealloc() {
        if (leadingChunk != null) {
            leadingChunk.release();
            leadingChunk = null;
        }
        if (optionalChunk != null) {
            optionalChunk.release();
            optionalChunk = null;
        }
    }
}
