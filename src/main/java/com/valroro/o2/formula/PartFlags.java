/*
 * Packs four fields into one 16-bit word: bits 0–6 hold low, bits 8–13 hold high, and bits 14 and
 * 15 are flags. Bit 7 is dropped on read and written as zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PartFlags extends RefCounted {
    public char low;
    public char high;
    public boolean bit14;
    public boolean bit15;

    public PartFlags() {
        low = '\0';
        high = '\0';
        bit14 = false;
        bit15 = false;
    }

    public boolean readFrom(ByteArrayReader reader) {
        char value;

        value = BinaryIo.cursorChar(reader);

        // For 0xC305 this gives low 5, high 3 and both flags set, and writeTo rebuilds 0xC305.
        low = (char) (value & 0x007f);
        high = (char) ((value & 0x3f00) >>> 8);
        bit14 = (value & 0x4000) != 0;

        bit15 = (value & 0x8000) != 0;
        return true;
    }

    public boolean writeTo(DataBlockWriter blockWriter) {
        char bin16 = 0;
        bin16 = (char) (low & 0x007f);
        bin16 = (char) (bin16 | (char) (high & 0x00003f) << 8);
        bin16 = (char) (bin16 | (bit14 ? (char) 0x4000 : (char) 0x0000));
        bin16 = (char) (bin16 | (char) (bit15 ? 0x8000 : 0));
        return BinaryIo.writeCharAlt(blockWriter, bin16);
    }

    public static int byteLength() {
        return 0x2;
    }

    @Override
    public void onDealloc() {
    }
}
