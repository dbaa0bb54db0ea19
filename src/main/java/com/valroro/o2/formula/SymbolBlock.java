/*
 * Parses and writes a count byte, that many little-endian 16-bit names, then that many SymbolEntry
 * records, working on a raw byte array at a shared offset. read fills names and the nested vector,
 * and write emits them back in the same order. Each SymbolEntry reads and writes itself and
 * returns the next index, which chains the entries together.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;

class SymbolBlock extends RefCounted {

    //--------------- public methods ---------------

    public SymbolBlock() {
        this.first = 0;
        this.names = null;
        this.nested = null;
    }

    public char size() {
        char sz = 0;
        sz += 1; // First
        sz += 2 * this.first; // Names
        // For example, first = 2 gives 1 + 4 + 2 * SymbolEntry.size() bytes.
        sz += this.first * SymbolEntry.size(); // Entries
        return sz;
    }

    public int write(byte[] buf, int offset) {
        int i = offset;
        buf[i] = (byte)(this.first); i++;
        if (this.first > 0) {
            for (int n = 0; n < this.first; ++n) {
                buf[i] = (byte)(this.names[n] & 0x00FF);
                buf[i + 1] = (byte)((this.names[n] & 0xFF00) >>> 8);
                i += 2;
            }
            // Names are written for first entries, but entries are written for every item in
            // nested; after read, nested holds first items.
            int count = BinaryIo.countOf((ObjectList) this.nested);
            for (int n = 0; n < count; ++n) {
                i = ((SymbolEntry) BinaryIo.itemAt(this.nested, n)).write(buf, i);
            }
        }
        return i;
    }

    public boolean read(byte[] buf, IntHolder offset, int count) {
        this.first = buf[offset.getValue()];
        // A count above 64, or a negative one from a signed byte of 0x80 and up, fails the first
        // check.
        if (this.first < 0 || this.first > 64) return false;
        // Requires three bytes per entry plus the count byte; for example, first = 2 needs count
        // of at least 7.
        if (this.first * 3 + 1 > count) return false;
        if (offset != null) offset.set(offset.getValue() + 1);
        if (this.first > 0) {
            this.names = new short[this.first];
            for (int n = 0; n < this.names.length; ++n) {
                // Little-endian 16-bit value
                short x = (short) ((buf[offset.getValue()] & 0xff) + ((buf[offset.getValue() + 1] & 0xff) << 8));
                if (offset != null) offset.set(offset.getValue() + 2);
                this.names[n] = x;
            }

            this.nested = BinaryIo.newObjectVector();
            for (int n = 0; n < this.first; ++n) {
                SymbolEntry entry = new SymbolEntry();
                // SymbolEntry.read returns the index just past its own bytes, which becomes the
                // offset for the next entry.
                if (offset != null) offset.set(entry.read(buf, offset.getValue()));
                BinaryIo.addItem(this.nested, entry, false);
            }
        }
        return true;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        this.names = null;
        // Entries are cleared from the vector before the vector itself is released.
        BinaryIo.clearAll(this.nested);
        if (this.nested != null) {
            this.nested.release();
            this.nested = null;
        }
    }

    //--------------- public fields declarations ---------------

    public byte first = 0;
    public short[] names = null;
    public ObjectVector nested = null;

}
