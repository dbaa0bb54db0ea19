/*
 * Four raw bytes, read and written in the fixed order byte0, byte1, byte2, byte3, with no record
 * header of their own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteQuadRecord extends RefCounted {

    // Member variables
    public byte byte0;
    public byte byte1;
    public byte byte2;
    public byte byte3;

    // Constructor
    public ByteQuadRecord () {
        this.byte0 = 0;
        this.byte1 = 0;
        this.byte2 = 0;
        this.byte3 = 0;
    }

    // Destructor
    @Override
    public void onDealloc () {
    }

    // Read from stream
    public boolean readFrom(ByteArrayReader reader, ParseContext parseContext) {
        // The parse context is not consulted, and this method always returns true.
        this.byte0 = BinaryIo.readByte( reader);
        this.byte1 = BinaryIo.readByte( reader);
        this.byte2 = BinaryIo.readByte( reader);
        this.byte3 = BinaryIo.readByte( reader);

        return true;
    }

    // Write to stream
    public boolean writeTo (DataBlockWriter writer, ParseContext context) {

        // The && chain stops at the first failed write. Later bytes are then not written, and
        // false is returned.
        return BinaryIo.writeByte( writer, this.byte0) &&
                BinaryIo.writeByte( writer, this.byte1) &&
                BinaryIo.writeByte( writer, this.byte2) &&
                BinaryIo.writeByte( writer, this.byte3);
    }
}
