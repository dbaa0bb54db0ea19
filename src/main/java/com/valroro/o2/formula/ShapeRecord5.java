package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The eight-byte header in front of every record of the binary presentation and drawing streams:
 * a 16-bit word holding the version (low 4 bits) and the instance (high 12 bits), the 16-bit record
 * type and the 32-bit length of the record's data, all little-endian.
 */
class ShapeRecord5 extends RefCounted {
    public byte version = 0;
    public char instance = 0;
    public char recordType = 0;
    public int length = 0;

    public ShapeRecord5() {
        super();
    }

    /** Size of the header in the stream. */
    public static int headerSize() {
        return 8;
    }

    public void set(byte version, char instance, char recordType) {
        this.version = version;
        this.instance = instance;
        this.recordType = recordType;
    }

    /** Reads the header; false when fewer than eight bytes are left. */
    public boolean readFrom(ByteArrayReader reader) {
        byte[] b = new byte[8];
        if (reader.readBytes(b, 0, 8) != 8) {
            return false;
        }
        int verInst = (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);
        version = (byte) (verInst & 0x0F);
        instance = (char) (verInst >>> 4);
        recordType = (char) ((b[2] & 0xFF) | ((b[3] & 0xFF) << 8));
        length = (b[4] & 0xFF) | ((b[5] & 0xFF) << 8) | ((b[6] & 0xFF) << 16) | ((b[7] & 0xFF) << 24);
        return true;
    }

    /** Writes the header in the layout readFrom reads. */
    public boolean write(DataBlockWriter writer) {
        int verInst = (version & 0x0F) | ((instance & 0x0FFF) << 4);
        return writer.writeByte((byte) verInst) && writer.writeByte((byte) (verInst >>> 8))
            && writer.writeByte((byte) recordType) && writer.writeByte((byte) (recordType >>> 8))
            && writer.writeByte((byte) length) && writer.writeByte((byte) (length >>> 8))
            && writer.writeByte((byte) (length >>> 16)) && writer.writeByte((byte) (length >>> 24));
    }
}
