package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record holding a one-bit flag, a packed int value and a mode char, laid out in that order on the
 * stream.
 */
class FlagHeader extends Record {

    //--------------- public methods ---------------

    public FlagHeader() {
        this.enabled = false;
        this.mode = (char)0;
        this.buffer = new TaggedIntRecord();
    }

    //--------------- Record methods ---------------

    // Reads the record data from a data-block reader.
    @Override
    public boolean readFrom(ByteArrayReader reader) {
        boolean __result = true;
        
        // Only the lowest bit of the leading char is kept as the flag
        char flags = BinaryIo.readChar(reader);
        // Any other bits set in the leading char are dropped, so a read followed by a write emits
        // only 0 or 1 here.
        this.enabled = (flags & 0x0001) != 0;
        
        int integer = BinaryIo.readInt(reader);
        // The int is handed to the owned TaggedIntRecord, which unpacks it; writeTo packs it back
        // with toBits.
        this.buffer.fromBits(integer);
        
        this.mode = BinaryIo.readChar(reader);
        
        return __result;
    }

    // Writes the record data onto a data block writer.
    @Override
    public boolean writeTo(DataBlockWriter writer) {
        // Each step runs only while the previous one succeeded, so the first mismatch stops the
        // write and returns false.
        boolean __result = BinaryIo.writeChar2(writer, (char) (this.enabled ? 1 : 0))
            && BinaryIo.putInt(writer, this.buffer.toBits())
            && BinaryIo.writeChar2(writer, this.mode);
        
        return __result;
    }

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }

    //--------------- public fields declarations ---------------

    public TaggedIntRecord buffer = null;
    public boolean enabled = false;
    public char mode = (char)0;

}
