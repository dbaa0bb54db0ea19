/*
 * Reads and writes one record made of a RecordHeader2, a length-prefixed text that appears only
 * when the header kind is 'f', and a body of child records. read parses the header first and
 * accepts only the kinds 'd' and 'f'. write recomputes the header size from size() before writing
 * anything, so the stored size covers the header, the text byte and the body.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CompositeRecord2 extends RefCounted {

    //--------------- public methods ---------------

    public CompositeRecord2() {
        this.header = new RecordHeader2();
        this.data = null;
        this.body = new FlagsAtomHolder();
    }

    public int size() {
        int sz = 0;
        sz += RecordHeader2.size(); // RecordHeader
        // Counts one byte for 'f', matching the single zero length byte that write emits; the text
        // held in data is not counted.
        if (this.header.info.code == 'f') sz += 1; // Data
        sz += this.body.getTotalSize(); // Body
        return sz;
    }

    public boolean write(DataBlockWriter writer) {
        // The size lives in the header, which is written first, so it has to be computed before
        // anything is written.
        this.header.size = size();
        if (!this.header.write(writer)) return false;
        if (this.header.info.code == 'f') {
            // An empty length-prefixed string
            if (!BinaryIo.writeByte(writer, (byte)0)) return false;
        }
        return this.body.matchesAll(writer);
    }

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader) {
        boolean __subss_m = this.header.read(reader);
        
        if (__subss_m
            && (this.header.info.code == 'd'
                || this.header.info.code == 'f')) {
            if (this.header.info.code == 'f') {
                // Length-prefixed string
                byte c = BinaryIo.readByte(reader);
                // A length byte of 0x80 or more is negative as a Java byte, so the read fails
                // instead of allocating a negative-size array.
                if (c < 0) return false;
                byte[] b = new byte[c];
                __subss_m = BinaryIo.readByteArray(reader, b, c, true);
                this.data = BinaryIo.decodeAscii(b, 0, c);
            }
            if (__subss_m
                && this.body.readChildren(reader)) {
                return true;
            }
        }
        
        // Reached when the header read fails, when the kind is neither 'd' nor 'f', or when the
        // text or the children fail to read.
        return false;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.data != null) {
            this.data.release();
            this.data = null;
        }
        if (this.body != null) {
            this.body.release();
            this.body = null;
        }
    }

    //--------------- public fields declarations ---------------

    public RecordHeader2 header = null;
    public TextString data = null;
    public ShapeRecordList body = null;

    /**
     * Returns the first child of the body that is a BlipRecord, or null if no child is one.
     */
    public BlipRecord findEntry() {
        int count = BinaryIo.countOf((ObjectList) this.body.children);
        for (int n = 0; n < count; ++n) {
            OfficeArtRecord rec = (OfficeArtRecord) BinaryIo.itemAt(this.body.children, n);
            if (rec instanceof BlipRecord) {
                return (BlipRecord) rec;
            }
        }
        return null;
    }

    public EndRecord getTarget() {
        // Returns null when the body or its header is missing; otherwise returns the header's
        // clientAnchor.
        if (this.body == null) return null;
        if (this.body.header == null) return null;
        return this.body.header.clientAnchor;
    }

}
