/*
 * Unpacks and packs two 3-bit values in a single byte, returning the next offset. Bits 0 to 2 form
 * low3Bits and bits 3 to 5 form high3Bits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Two 3-bit values packed into one byte.
 */
class PackedBitPair extends RefCounted {
    public PackedBitPair() {
    }


    public static char getFormatVersion() {
        return (char)0x0001;
    }

    public int readFrom(byte [] scan, int at) {
        // For byte 0x2B, low3Bits becomes 3 and high3Bits becomes 5. The masks also discard sign
        // extension and bits 6 and 7.
        int value = scan[at];

        low3Bits = (char)(value & 0x7);

        value = value & 0x38;
        value = value >>> 3;

        high3Bits = (char) value;

        at++;
        return at;
    }

    public int writeTo(byte [] scan, int at) {
        // Each value is masked to 3 bits, so bits 6 and 7 of the written byte are always zero.
        scan[at] = (byte) ((low3Bits & 0x7) | ((high3Bits & 0x7) << 3));
        at++;
        return at;
    }

    @Override
    public void onDealloc() {
        return;
    }

    public char low3Bits = (char)0x0000;
    public char high3Bits = (char)0x0000;
}
