/*
 * Holds a count byte followed by that many little-endian 16-bit values, parsed from and written
 * into a raw byte array at an offset the caller gives.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class ShortBlock extends RefCounted {

    //--------------- public methods ---------------

    public ShortBlock() {
        this.first = 0;
        this.values = null;
    }

    public char size() {
        // For example, first = 3 gives 1 + 6 = 7 bytes.
        char sz = 0;
        sz += 1; // First
        sz += 2 * this.first; // Values
        return sz;
    }

    /**
     * Writes the count, then each value low byte first, and returns the index just past the last
     * byte. buf needs size() bytes free from offset, and values needs at least first entries.
     */
    public int write(byte[] buf, int offset) {
        int i = offset;
        buf[i] = (byte)(this.first); i++;
        if (this.first > 0) {
            for (int n = 0; n < this.first; ++n) {
                buf[i] = (byte)(this.values[n] & 0x00FF);
                buf[i + 1] = (byte)((this.values[n] & 0xFF00) >>> 8);
                i += 2;
            }
        }
        return i;
    }

    public boolean read(byte[] buf, IntHolder offset, int count) {
        this.first = buf[offset.getValue()];
        // Signed byte: stored counts of 128 and up read as negative and are rejected here.
        if (this.first < 0 || this.first > 64) return false;
        // The buffer must hold the count byte plus two bytes per value; for example, first = 3
        // needs count of at least 7.
        if (this.first * 2 + 1 > count) return false;
        if (offset != null) offset.set(offset.getValue() + 1);
        // With first = 0, values keeps its old contents and only the count byte is consumed.
        if (this.first > 0) {
            this.values = new short[this.first];
            for (int n = 0; n < this.values.length; ++n) {
                // Little-endian 16-bit value
                short x = (short) ((buf[offset.getValue()] & 0xff) + ((buf[offset.getValue() + 1] & 0xff) << 8));
                if (offset != null) offset.set(offset.getValue() + 2);
                this.values[n] = x;
            }
        }
        return true;
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        this.values = null;
    }

    //--------------- public fields declarations ---------------

    public byte first = 0;
    public short[] values = null;

}
