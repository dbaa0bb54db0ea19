/*
 * Holds twelve character-style flags packed into the low twelve bits of a 2-byte value, followed
 * by two RecordWrapper2 values. readRecordBody unpacks the flags and then reads leftStyle before
 * rightStyle. writeRecordBody packs the same bits and writes the two wrappers in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocInfoFlagsAtom extends RepeatNode {

    public DocInfoFlagsAtom() {
        super((byte)0x00, (char)0x00,
              (char)TextEnums.RecordType.RT_BroadcastDocInfo9Atom.getValue());
        this.boldFlag = false;
        this.italicFlag = false;
        this.underlineFlag = false;
        this.shadowFlag = false;
        this.strikeFlag = false;
        this.embossFlag = false;
        this.kerningFlag = false;
        this.smallCapsFlag = false;
        this.allCapsFlag = false;
        this.subscriptFlag = false;
        this.superscriptFlag = false;
        this.hiddenFlag = false;
        // Both wrappers are created up front because read and write use them without null checks.
        this.leftStyle = new RecordWrapper2();
        this.rightStyle = new RecordWrapper2();
    }

    public boolean boldFlag;
    public boolean italicFlag;
    public boolean underlineFlag;
    public boolean shadowFlag;
    public boolean strikeFlag;
    public boolean embossFlag;
    public boolean kerningFlag;
    public boolean smallCapsFlag;
    public boolean allCapsFlag;
    public boolean subscriptFlag;
    public boolean superscriptFlag;
    public boolean hiddenFlag;
    public RecordWrapper2 leftStyle;
    public RecordWrapper2 rightStyle;

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter cb) {
        // cb must be a ParseContext, or this cast throws ClassCastException.
        ParseContext flow = (ParseContext)cb;

        char flags = BinaryIo.readChar(r);
        // Bits 0x0001 through 0x0800 map one to one onto the twelve fields; the top four bits are
        // not kept, and write emits them as zero.
        this.boldFlag = (flags & 0x0001) != 0;
        this.italicFlag = (flags & 0x0002) != 0;
        this.underlineFlag = (flags & 0x0004) != 0;
        this.shadowFlag = (flags & 0x0008) != 0;
        this.strikeFlag = (flags & 0x0010) != 0;
        this.embossFlag = (flags & 0x0020) != 0;
        this.kerningFlag = (flags & 0x0040) != 0;
        this.smallCapsFlag = (flags & 0x0080) != 0;
        this.allCapsFlag = (flags & 0x0100) != 0;
        this.subscriptFlag = (flags & 0x0200) != 0;
        this.superscriptFlag = (flags & 0x0400) != 0;
        this.hiddenFlag = (flags & 0x0800) != 0;

        // rightStyle is read only if leftStyle succeeded.
        boolean ok = this.leftStyle.read(r, flow);
        ok = ok && this.rightStyle.read(r, flow);
        return ok;
    }
    
    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter cb) {
        ParseContext flow = (ParseContext)cb;

        // Example: bold, strike and superscript give 0x0001 | 0x0010 | 0x0400 = 0x0411.
        char flags = (char) (
            (this.boldFlag ? 0x0001 : 0x0000) |
            (this.italicFlag ? 0x0002 : 0x0000) |
            (this.underlineFlag ? 0x0004 : 0x0000) |
            (this.shadowFlag ? 0x0008 : 0x0000) |
            (this.strikeFlag ? 0x0010 : 0x0000) |
            (this.embossFlag ? 0x0020 : 0x0000) |
            (this.kerningFlag ? 0x0040 : 0x0000) |
            (this.smallCapsFlag ? 0x0080 : 0x0000) |
            (this.allCapsFlag ? 0x0100 : 0x0000) |
            (this.subscriptFlag ? 0x0200 : 0x0000) |
            (this.superscriptFlag ? 0x0400 : 0x0000) |
            (this.hiddenFlag ? 0x0800 : 0x0000));

        boolean ok = BinaryIo.writeChar2(w, flags);
        // The wrappers are written through match, after the flags and in the order read expects.
        ok = ok && this.leftStyle.match(w, flow);
        ok = ok && this.rightStyle.match(w, flow);
        return ok;
    }

    @Override
    public void onDealloc() {
        if (this.leftStyle != null) {
            this.leftStyle.release();
            this.leftStyle = null;
        }
        if (this.rightStyle != null) {
            this.rightStyle.release();
            this.rightStyle = null;
        }
    }
}
