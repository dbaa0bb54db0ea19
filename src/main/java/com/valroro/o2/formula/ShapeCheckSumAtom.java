/*
 * Round-trip record holding two 4-byte checksums followed by a tail of raw bytes, which is read in
 * and written back unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// PowerPoint round-trip shape check sum.
class ShapeCheckSumAtom extends RepeatNode {
    public int primaryCheckSum = 0;
    public int secondaryCheckSum = 0;
    /**
     * Tail size in bytes: the header length minus the 8 bytes of the two checksums.
     */
    public int dataLength = 0;
    public byte[] data = null;

    public ShapeCheckSumAtom() {
        super((byte) 0, '\0', ((char) (TextEnums.RecordType
            .RT_RoundTripShapeCheckSumForCL12Atom.getValue())));
        this.primaryCheckSum = 0;
        this.secondaryCheckSum = 0;
        this.dataLength = 0;
        this.data = null;
    }

    @Override
    public int getDepth() {
        // Adds the 8 checksum bytes and the tail to the size from RepeatNode.
        return super.getDepth() + 4 + 4 + this.dataLength;
    }

    @Override
    public boolean readRecordBody(
        ByteArrayReader reader,
        IdCounter readContext) {
        this.primaryCheckSum = BinaryIo.cursorLength(reader);
        this.secondaryCheckSum = BinaryIo.cursorLength(reader);
        // A header length of 20 gives a 12-byte tail; a length of 8 or less leaves data null and
        // reads nothing more.
        this.dataLength = this.head.length - 4 - 4;
        // Read the remaining bytes into the data field.
        if (this.dataLength > 0) {
            this.data = new byte[this.dataLength];
            reader.readBytes(this.data, 0, this.dataLength);
        }
        return true;
    }

    @Override
    public boolean writeRecordBody(
        DataBlockWriter writer,
        IdCounter writeContext) {
        boolean success = true;
        if (!BinaryIo.putInt(writer, this.primaryCheckSum)
            || !BinaryIo.putInt(writer, this.secondaryCheckSum)) {
            success = false;
        }
        // The tail is written only when dataLength is positive, so a record read with no tail
        // writes just the two checksums.
        if (this.dataLength > 0) {
            writer.write(this.data, 0, dataLength);
        }
        return success;
    }

    @Override
    public void onDealloc() {
        this.data = null;
    }
}
