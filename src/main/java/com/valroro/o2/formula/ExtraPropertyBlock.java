/*
 * Holds the header fields of a metafile picture. read fills them from a reader and write emits
 * them, both in the same fixed order: eight ints, then the compression and filter bytes. The two
 * methods must stay in step with each other and with getSize, or a header written here will not
 * read back.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The header of a metafile picture in the drawing's picture store (the metafile header of a blip):
 * uncompressed size, bounds, size in EMUs, saved size, compression and filter; 34 bytes.
 */
class ExtraPropertyBlock extends RefCounted {
    public int uncompressedSize;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    public int savedSize;
    public byte compression;
    public byte filter;

    public int getSize() {
        // Eight four-byte ints (32 bytes) plus two single bytes give 34, so this value must change
        // if a field is added or resized.
        return 34;
    }

    public boolean read(ByteArrayReader reader) {
        uncompressedSize = BinaryIo.readInt(reader);
        left = BinaryIo.readInt(reader);
        top = BinaryIo.readInt(reader);
        right = BinaryIo.readInt(reader);
        bottom = BinaryIo.readInt(reader);
        width = BinaryIo.readInt(reader);
        height = BinaryIo.readInt(reader);
        savedSize = BinaryIo.readInt(reader);
        compression = BinaryIo.readByte(reader);
        filter = BinaryIo.readByte(reader);
        return true;
    }

    public boolean write(DataBlockWriter writer) {
        // The && chain stops at the first failed write and returns false, so the fields after it
        // are not written.
        return BinaryIo.writeInt(writer, uncompressedSize)
            && BinaryIo.writeInt(writer, left)
            && BinaryIo.writeInt(writer, top)
            && BinaryIo.writeInt(writer, right)
            && BinaryIo.writeInt(writer, bottom)
            && BinaryIo.writeInt(writer, width)
            && BinaryIo.writeInt(writer, height)
            && BinaryIo.writeInt(writer, savedSize)
            && BinaryIo.writeByte(writer, compression)
            && BinaryIo.writeByte(writer, filter);
    }
}
