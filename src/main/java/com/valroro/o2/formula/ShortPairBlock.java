/*
 * Parses a count byte followed by two arrays of that many little-endian 16-bit values, the whole
 * first array before the second, and moves the caller's offset past them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class ShortPairBlock extends RefCounted {

    //--------------- public methods ---------------

    public ShortPairBlock() {
        this.first = 0;
        this.firstValues = null;
        this.secondValues = null;
    }

    public boolean read(byte[] buf, IntHolder offset, int count) {
        this.first = buf[offset.getValue()];
        // Masking with 0xff reads the byte as 0 to 255, so bytes 0x80 and up are also above 64 and
        // are rejected.
        if ((this.first & 0xff) > 64) return false;
        // Each index needs four bytes, two per array, plus the count byte: first = 2 needs count
        // of at least 9 and consumes exactly 9.
        if (this.first * 2 * 2 + 1 > count) return false;
        if (offset != null) offset.set(offset.getValue() + 1);
        if (this.first > 0) {
            this.firstValues = new short[this.first];
            for (int n = 0; n < this.firstValues.length; ++n) {
                // Little-endian 16-bit value
                short x = (short) ((buf[offset.getValue()] & 0xff) + ((buf[offset.getValue() + 1] & 0xff) << 8));
                if (offset != null) offset.set(offset.getValue() + 2);
                this.firstValues[n] = x;
            }

            // secondValues has the same length as firstValues and starts right after its last
            // byte.
            this.secondValues = new short[this.first];
            for (int n = 0; n < this.secondValues.length; ++n) {
                short x = (short) ((buf[offset.getValue()] & 0xff) + ((buf[offset.getValue() + 1] & 0xff) << 8));
                if (offset != null) offset.set(offset.getValue() + 2);
                this.secondValues[n] = x;
            }
        }
        return true;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        this.firstValues = null;
        this.secondValues = null;
    }

    //--------------- public fields declarations ---------------

    public byte first = 0;
    public short[] firstValues = null;
    public short[] secondValues = null;

}
