package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Header holding a FlagHeaderTable, stored as a leading byte, an element count, then the table entries.
 */
class CodeHeader extends RefCounted {

    //--------------- public methods ---------------

    public CodeHeader() {
        this.table = new FlagHeaderTable();
    }

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader) {
        // The leading byte is skipped
        BinaryIo.readByte(reader);
        // The count read here tells the table how many entries follow.
        int count = BinaryIo.readCount(reader);
        return this.table.readEntries(reader, count);
    }

    // Writes the record data onto a data block writer.
    public boolean write(DataBlockWriter writer) {
        // The leading byte is always written as 2, whatever value was skipped on read.
        boolean __subss_m = BinaryIo.writeByte(writer, (byte)2);
        // The count is taken from the table itself, so it always matches the entries written after
        // it.
        int count = this.table.recordSize();
        return __subss_m
            && BinaryIo.putInt(writer, count)
            && this.table.writeEntries(writer);
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.table != null) {
            this.table.release();
            this.table = null;
        }
    }

    //--------------- public fields declarations ---------------

    public FlagHeaderTable table = null;

}
