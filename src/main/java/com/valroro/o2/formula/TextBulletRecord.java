/*
 * Parses and writes a bullet record made of an indent byte, a bullet-flags byte, two 2-byte
 * tab-stop indices, the paragraph style, and then one encoded formula for each nonzero index.
 * length adds these parts up, and accepts passes the parent's range to each tab-stop formula that
 * is present. On both read and write, an index of zero means that tab stop is absent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextBulletRecord extends FormatRule {

    public TextBulletRecord() {
        this.leftTabStop = null;
        this.rightTabStop = null;
    }

    public EncodedFormula leftTabStop;
    public EncodedFormula rightTabStop;

    public byte getIndentLevel() {
        return this.indentLevel;
    }

    @Override
    public int length(FormatChar ctx) {
        // The fixed part is 6 bytes plus the style; e.g. a 10-byte style and a 5-byte right tab
        // stop with no left one give 10 + 2 + 2 + 2 + 5 = 21.
        int result = this.getParagraphStyle().length(ctx);

        result += 2; // indentLevel + bulletFlags
        result += 2; // left tab index

        if (this.leftTabStop != null) {
            result += this.leftTabStop.size();
        }

        result += 2; // right tab index

        if (this.rightTabStop != null) {
            result += this.rightTabStop.size();
        }

        return result;
    }

    public void setIndentLevel(byte level) {
        this.indentLevel = level;
    }

    @Override
    public boolean accepts(CharRange accumulator) {
        // With no parent, or when compareRange returns false, no tab stop is matched; the method
        // returns true in every case.
        FormatRule parent = this.getParent();
        if (parent != null) {
            CharHolder minIndex = new CharHolder((char)0);
            CharHolder maxIndex = new CharHolder((char)0);
            if (parent.compareRange(minIndex, maxIndex)) {
                if (this.leftTabStop != null) {
                    this.leftTabStop.matchRange(accumulator, 
                        minIndex.getValue(), maxIndex.getValue());
                }
                if (this.rightTabStop != null) {
                    this.rightTabStop.matchRange(accumulator, 
                        minIndex.getValue(), maxIndex.getValue());
                }
            }
        }        
        return true;
    }

    @Override
    public boolean parseBytes(FormatChar formatContext, LittleEndianReader r, int maxLength) {
        boolean ok = true;

        this.setIndentLevel(BinaryIo.readByte(r));

        byte bulletFlags = BinaryIo.readByte(r);
        this.setBulletFlags(bulletFlags);

        // Both indices come before the style, although the formulas they describe are read after
        // it.
        char leftTabStopIndex = BinaryIo.readChar2(r);
        char rightTabStopIndex = BinaryIo.readChar2(r);

        ok = ok && getParagraphStyle().readFrom(formatContext, r);

        // A zero index leaves the field unset; e.g. indices 0 and 3 create only rightTabStop,
        // loaded with 3 as both arguments.
        if (leftTabStopIndex > 0) {
            this.leftTabStop = new EncodedFormula();
            ok = ok && this.leftTabStop.loadWith(r, leftTabStopIndex, leftTabStopIndex);
        }
        if (rightTabStopIndex > 0) {
            this.rightTabStop = new EncodedFormula();
            ok = ok && this.rightTabStop.loadWith(r, rightTabStopIndex, rightTabStopIndex);
        }

        return ok;
    }

    @Override
    public boolean writeBytes(FormatChar ctx, PaddingWriter w) {
        boolean ok = true;

        ok = ok && BinaryIo.writeByte(w, getIndentLevel());
        ok = ok && BinaryIo.writeByte(w, getBulletFlags());

        // The index written is the formula's code, or 0 when the formula is absent, so a missing
        // tab stop reads back as missing.
        char leftTabStopIndex = 0;
        if (this.leftTabStop != null) {
            leftTabStopIndex = this.leftTabStop.getCode();
        }
        ok = ok && BinaryIo.writeChar2(w, leftTabStopIndex);

        char rightTabStopIndex = 0;
        if (this.rightTabStop != null) {
            rightTabStopIndex = this.rightTabStop.getCode();
        }
        ok = ok && BinaryIo.writeChar2(w, rightTabStopIndex);

        ok = ok && this.getParagraphStyle().writeBytes(ctx, w);

        if (this.leftTabStop != null) {
            ok = ok && this.leftTabStop.writeTo(w);
        }
        if (this.rightTabStop != null) {
            ok = ok && this.rightTabStop.writeTo(w);
        }

        return ok;
    }

    public byte getBulletFlags() {
        return this.bulletFlags;
    }

    public void setBulletFlags(byte bulletFlags) {
        this.bulletFlags = bulletFlags;
    }

    public PropertyRecord getParagraphStyle() {
        return this.paragraphStyle;
    }

    /**
     * After this call getParagraphStyle returns null, while length, parseBytes and writeBytes
     * dereference it, so they must not be called afterwards.
     */
    public void clearStyle() {
        if (this.paragraphStyle != null) {
            this.paragraphStyle = null;
        }
    }

    protected byte indentLevel;
    protected byte bulletFlags;
    protected PropertyRecord paragraphStyle = new PropertyRecord();

    @Override
    public void onDealloc() {
        clearStyle();
        if (this.leftTabStop != null) {
            this.leftTabStop.release();
            this.leftTabStop = null;
        }
        if (this.rightTabStop != null) {
            this.rightTabStop.release();
            this.rightTabStop = null;
        }
    }
    
}
