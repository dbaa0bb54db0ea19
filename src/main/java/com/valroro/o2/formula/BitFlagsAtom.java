/*
 * Holds four style flags stored as one 2-byte value. read takes bits 0x0001 through 0x0008 of that
 * value, write rebuilds the value from the same four bits, and getSize reports the fixed 2 bytes
 * both use.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BitFlagsAtom extends RefCounted {

    public BitFlagsAtom() {
        boldEnabled = false;
        italicEnabled = false;
        underlineEnabled = false;
        strikeEnabled = false;
    }

    public boolean boldEnabled;
    public boolean italicEnabled;
    public boolean underlineEnabled;
    public boolean strikeEnabled;

    public int getSize() {
        int result = 0;
        result += 2; // flags char
        return result;
    }

    public boolean read(ByteArrayReader r, ParseContext cb) {
        char bitFlags = BinaryIo.readChar(r);
        // Only the low four bits are kept, so any higher bits in the input are dropped and come
        // back as zero on write.
        this.boldEnabled = (bitFlags & 0x0001) != 0;
        this.italicEnabled = (bitFlags & 0x0002) != 0;
        this.underlineEnabled = (bitFlags & 0x0004) != 0;
        this.strikeEnabled = (bitFlags & 0x0008) != 0;
        return true;
    }

    public boolean write(DataBlockWriter w, ParseContext cb) {
        // Example: bold and underline set give 0x0001 | 0x0004 = 0x0005.
        char bitFlags = (char) (
            (this.boldEnabled ? 0x0001 : 0x0000) |
            (this.italicEnabled ? 0x0002 : 0x0000) |
            (this.underlineEnabled ? 0x0004 : 0x0000) |
            (this.strikeEnabled ? 0x0008 : 0x0000));

        return BinaryIo.writeChar2(w, bitFlags);
    }

    @Override
    public void onDealloc() {
    }
}
