/*
 * Holds one opaque block of bytes as a reference-counted record. readData sizes a fresh buffer
 * from the caller's block length and fills it from the reader, and writeData hands the same bytes,
 * up to size, to the writer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BinaryDataRecord3 extends RefCounted {

    public BinaryDataRecord3() {
        data = null;
        size = 0;
    }

    /**
     * A negative length fails before any field changes. A zero length gives an empty array. On a
     * failed read, size and data already hold the new length and buffer.
     */
    public boolean readData(ByteArrayReader r, int blockLength) {
        if (blockLength < 0) {
            return false;
        }
        size = blockLength;
        data = new byte[blockLength];
        if (!BinaryIo.readBytes(r, data, 0, blockLength, true)) {
            return false;
        }
        return true;
    }

    /**
     * If nothing has been read, data is null and the write succeeds without output.
     */
    public boolean writeData(DataBlockWriter w) {
        boolean ok = true;
        if (data != null) {
            ok = BinaryIo.readFully(w, data, 0, size);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        data = null;
    }

    public byte[] data = null;
    public int size = 0;
}
