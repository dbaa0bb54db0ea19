/*
 * Formatting record laid out as two flag bytes, two 2-byte values, then an EncodedFormula held in
 * options; parseBytes and writeBytes handle the fields in that same order. Its length is the
 * formula's total size plus those 6 fixed bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapeStyleAtom extends FormatRule {
    public EncodedFormula options = null;
    protected byte flagsA = (byte) 0;
    protected byte flagsB = (byte) 0;
    protected char charA = '\0';
    protected char charB = '\0';

    public ShapeStyleAtom() {
        this.options = new EncodedFormula();
    }

    public byte getFlagsA() {
        return this.flagsA;
    }

    @Override
    public int length(FormatChar parser) {
        return (this.options.totalSize() + 2 + 2 + 1 + 1);
    }

    public void setFlagsA(byte bits) {
        this.flagsA = bits;
    }

    public void setCharA(char c) {
        this.charA = c;
    }

    @Override
    public boolean accepts(CharRange sels) {
        // Range matching is handed to options with both extra arguments zero, and the record
        // itself always accepts.
        this.options.matchRange(sels, '\0', '\0');
        return true;
    }

    @Override
    public boolean parseBytes(
        FormatChar parser,
        LittleEndianReader reader,
        int bytesRemaining) {
        setFlagsA(BinaryIo.readByte(reader));
        setFlagsB(BinaryIo.readByte(reader));
        setCharA(BinaryIo.readChar2(reader));
        setCharB(BinaryIo.readChar2(reader));
        // The result is whatever options.loadFrom reports; the four fixed fields are read first in
        // every case.
        return this.options.loadFrom(reader);
    }

    @Override
    public boolean writeBytes(FormatChar writer, PaddingWriter out) {
        boolean success = true;
        if (!BinaryIo.writeByte(out, getFlagsA())
            || !BinaryIo.writeByte(out, getFlagsB())
            || !BinaryIo.writeChar2(out, getCharA())
            || !BinaryIo.writeChar2(out, getCharB())) {
            success = false;
        }
        // options is handed the writer only after all four fixed fields were written, so its bytes
        // never follow a partial header.
        if (success && !this.options.matchesFormat(out)) {
            success = false;
        }
        return success;
    }

    public byte getFlagsB() {
        return this.flagsB;
    }

    public void setFlagsB(byte bits) {
        this.flagsB = bits;
    }

    public void setCharB(char c) {
        this.charB = c;
    }

    public char getCharA() {
        return this.charA;
    }

    public char getCharB() {
        return this.charB;
    }

    @Override
    public void onDealloc() {
        // The null guard lets onDealloc run twice: the second call finds options already released
        // and cleared.
        if (this.options != null) {
            this.options.release();
            this.options = null;
        }
    }
}
