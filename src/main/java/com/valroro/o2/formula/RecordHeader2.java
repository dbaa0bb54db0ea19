package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Header with a size int, a tag char, then the info, meta and packed sub-blocks and a trailing
 * char.
 */
class RecordHeader2 extends RefCounted {

    //--------------- public methods ---------------

    public RecordHeader2() {
        this.size = 0;
        this.info = new CharMatchFunction();
        this.meta = new MetaBlock();
        this.packed = new PackedHeader2();
    }

    /**
     * Fixed size of a 'D'-tagged header; the info part counts CharMatchFunction.getMaxArgs()
     * bytes.
     */
    public static int size() {
        int sz = 0;
        sz += 4 + 2; // Size, tag
        sz += CharMatchFunction.getMaxArgs(); // Subinfo
        sz += MetaBlock.size(); // MetaBlock
        sz += PackedHeader2.size(); // PackedHeader2
        sz += 2; // Trailing char
        return sz;
    }

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader) {
        // Stays false for any tag other than 'D', so such headers never read successfully.
        boolean __result = false;
        
        this.size = BinaryIo.readInt(reader);
        char tag = BinaryIo.readChar(reader);
        
        // Only records tagged 'D' carry the sub-blocks
        if (tag == 'D') {
            if (this.info.readChar(reader)
                && this.meta.read(reader)
                && this.packed.read(reader)) {
                __result = true;
            }
            // The trailing char is consumed even when a sub-block read failed, keeping the stream
            // position consistent.
            BinaryIo.readChar(reader);
        }
        
        return __result;
    }

    // Writes the record data onto a data block writer.
    public boolean write(DataBlockWriter writer) {
        boolean retW = BinaryIo.putInt(writer, this.size);
        // The tag is always written as 'D', so write emits every sub-block whatever tag was read.
        if (retW) retW = BinaryIo.writeChar2(writer, 'D');
        if (retW) retW = this.info.matchesChar(writer);
        if (retW) retW = this.meta.write(writer);
        if (retW) retW = this.packed.write(writer);
        if (retW) retW = BinaryIo.writeChar2(writer, '\0');
        
        return retW;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.info != null) {
            this.info.release();
            this.info = null;
        }
        if (this.meta != null) {
            this.meta.release();
            this.meta = null;
        }
        if (this.packed != null) {
            this.packed.release();
            this.packed = null;
        }
    }

    //--------------- public fields declarations ---------------

    // Size in bytes
    public int size = 0;

    // Holds the record kind ('d' or 'f').
    public CharMatchFunction info = null;
    public MetaBlock meta = null;
    public PackedHeader2 packed = null;

}
