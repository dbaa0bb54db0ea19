/*
 * Fixed 16-byte formatting record made of six 2-byte values followed by a 32-bit flags word.
 * Parsing splits the flags word into charG, charH and the locked state; writing rebuilds the word
 * from those fields while keeping the other bits of shapeFlags, so values set through the setters
 * win over the raw word.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapePropertiesAtom extends FormatRule {
    public int shapeFlags = 0;
    protected char charA = '\0';
    protected char charB = '\0';
    protected char charC = '\0';
    protected char charD = '\0';
    protected char charE = '\0';
    protected char charF = '\0';
    protected char charG = '\0';
    protected char charH = '\0';
    protected boolean locked = false;

    public ShapePropertiesAtom() {
        this.shapeFlags = 0;
    }

    public char getCharA() {
        return this.charA;
    }

    @Override
    public int length(FormatChar parser) {
        return 16;
    }

    public void setCharA(char value) {
        this.charA = value;
    }

    public void setFlag(final int maskBit, final boolean value) {
        // Sets or clears every bit of maskBit together.
        shapeFlags = value ? (shapeFlags | maskBit) : (shapeFlags & (~maskBit));
    }

    public void setLocked(boolean lockedIn) {
        this.locked = lockedIn;
    }

    public boolean hasFlag(final int maskBit) {
        // True only when all bits of maskBit are set; a mask of 0 always gives true.
        return ((shapeFlags & maskBit) == maskBit);
    }

    @Override
    public boolean parseBytes(
        FormatChar parser,
        LittleEndianReader reader,
        int bytesRemaining) {
        setCharA(BinaryIo.readChar2(reader));
        setCharB(BinaryIo.readChar2(reader));
        setCharC(BinaryIo.readChar2(reader));
        setCharD(BinaryIo.readChar2(reader));
        setCharE(BinaryIo.readChar2(reader));
        setCharF(BinaryIo.readChar2(reader));
        // The flags word is kept whole in shapeFlags so that writeBytes can carry its other bits
        // through unchanged.
        this.shapeFlags = BinaryIo.cursorLength(reader);
        // Example: a word of 0x00030045 gives charG 5, charH 3 and locked true, from bit 6.
        setCharG((char) (this.shapeFlags & 0x00000007));
        setCharH((char) ((this.shapeFlags & 0x0fff0000) >> 16));
        boolean format = ((this.shapeFlags & 0x00000040) != 0);
        setLocked(format);
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar writer, PaddingWriter out) {
        boolean success = ((BinaryIo.writeChar2(out, getCharA())
            && BinaryIo.writeChar2(out, getCharB())
            && BinaryIo.writeChar2(out, getCharC())
            && BinaryIo.writeChar2(out, getCharD())
            && BinaryIo.writeChar2(out, getCharE())
            && BinaryIo.writeChar2(out, getCharF())) != false);
        // Bits 0-2 carry charG, bit 6 the locked state, bits 16-27 charH; bit 8 is always set.
        int temp = this.shapeFlags & 0xf000ffb8;
        // Continuing the example, the kept bits of 0x00030045 are zero, so the word written is
        // 0x40 | 5 | 0x30000 | 0x100 = 0x00030145.
        int flags = temp | (isLocked()
            ? 0x40
            : 0);
        // charG and charH are not masked here, so a charG above 7 would reach bits 3 and up, and a
        // charH above 0xFFF would reach bits 28-31.
        flags |= getCharG();
        flags |= (getCharH() << 16);
        flags |= 0x100;
        // The flags word is written only if all six char writes succeeded.
        success = success && BinaryIo.writeInt(out, flags);
        return success;
    }

    public char getCharB() {
        return this.charB;
    }

    public void setCharB(char b) {
        this.charB = b;
    }

    public char getCharC() {
        return this.charC;
    }

    public void setCharC(char value) {
        this.charC = value;
    }

    public char getCharD() {
        return this.charD;
    }

    public void setCharD(char value) {
        this.charD = value;
    }

    public void setCharE(char value) {
        this.charE = value;
    }

    public void setCharF(char value) {
        this.charF = value;
    }

    public char getCharE() {
        return this.charE;
    }

    public void setCharG(char value) {
        this.charG = value;
    }

    public char getCharF() {
        return this.charF;
    }

    public void setCharH(char value) {
        this.charH = value;
    }

    public char getCharG() {
        return this.charG;
    }

    public char getCharH() {
        return this.charH;
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public void onDealloc() { }
}
